/*
 * Shows a centred, untitled numeric PIN pad dialog whose width follows the display and its
 * orientation, and opens the admin login dialog once the correct code is keyed. The digit, clear
 * and backspace views all edit one EditText through the shared selectedTaskValue buffer. A
 * TextWatcher submits as soon as the trimmed text reaches six characters. Submission runs 300 ms
 * later, clears the field, then either replaces this dialog with AdminLoginFragment or shows a
 * wrong-PIN alert. createView resizes the window on every resume and configuration change, using
 * the ratioValue set for the current orientation.
 */
package com.app.britebex.quiz;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.util.DialogService;
import com.britebex.pinscreenlib.NumberInputFilter;

public class AdminPinFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Mirror of the PIN field's text: each key handler appends to it or trims it, then reloads it
     * from the field. It is set to empty in init and after a wrong code.
     */
    private String selectedTaskValue;
    /**
     * Fraction of the display width the dialog takes: 0.97 in portrait and 0.45 otherwise.
     */
    private float ratioValue = 0.97f;

    /**
     * Creates the dialog with an empty arguments bundle; nothing here reads from it.
     */
    public static AdminPinFragment newInstance() {
        AdminPinFragment fragment = new AdminPinFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removing the title must be requested before the layout is inflated, because
        // Window.requestFeature fails once content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Outside touches are ignored, so the pad stays up until the cancel view is pressed or a
        // correct code is entered.
        getDialog().setCanceledOnTouchOutside(false);
        // With adjust-resize, the window shrinks to fit above the soft keyboard instead of being
        // covered by it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Orientation is read here so the first createView call in onResume sizes the window
        // correctly. Any orientation other than portrait gets the landscape ratio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratioValue = 0.97f;
        } else {
            ratioValue = 0.45f;
        }
        return inflater.inflate(R.layout.admin_pin_fragment, container);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an explicit landscape or portrait change updates the ratio, and an undefined
        // orientation keeps the previous value. The window is then resized at once for the new
        // display width.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ratioValue = 0.45f;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratioValue = 0.97f;
        }
        createView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for the soft keyboard to be visible when the dialog opens, then wires up the pad.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        init(view);
    }

    @Override
    public void onResume() {
        // Resizing on every resume keeps the width in line with the current display size.
        createView();
        super.onResume();
    }

    /**
     * Sets the window to ratioValue times the display width in pixels, with its height wrapping
     * the content, centred on screen.
     */
    private void createView() {
        Window window = getDialog().getWindow();
        Point point = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(point);

        int width = point.x;
        // For example, a 1080 px portrait width gives (int)(1080 * 0.97) = 1047 px, and a 1920 px
        // landscape width gives (int)(1920 * 0.45) = 864 px. The cast truncates the fraction.
        window.setLayout((int) (width * ratioValue), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    private void init(View view) {
        // The cancel view uses this fragment's onClick, which dismisses the dialog without
        // submitting.
        view.findViewById(R.id.cancel).setOnClickListener(this);
        final EditText text = view.findViewById(R.id.text);
        // Every change to the field passes through this filter, including setText calls from the
        // keys below.
        text.setFilters(new InputFilter[]{new NumberInputFilter(8, 4)});
        // Starts empty so the first key press appends to an empty string.
        selectedTaskValue = "";
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Keeps the buffer in step with typed input as well as key presses.
                selectedTaskValue = s.toString();
                final String enteredData = s.toString().trim();
                // Six or more trimmed characters trigger a submit. Clearing the field first fires
                // this watcher again with empty text, which is below the threshold, so it does not
                // submit twice.
                if (enteredData.length() >= 6) {
                    // After 300 ms the captured enteredData is checked, not the field's current
                    // text.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            text.setText("");
                            submit(enteredData);
                        }
                    }, 300);
                }
            }
        });

        TextView col0 = view.findViewById(R.id.col0);
        col0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each digit key appends its digit to the buffer and writes the result into the
                // field. It then reads the field back so the buffer matches what the input filter
                // kept. Keys 1 to 9 below repeat this, and the null branch writes the digit alone.
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "0");
                } else {
                    text.setText("0");
                }
                selectedTaskValue = text.getText().toString();
            }
        });

        TextView col1 = view.findViewById(R.id.col1);
        col1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "1");
                } else {
                    text.setText("1");
                }
                selectedTaskValue = text.getText().toString();
            }
        });

        TextView col2 = view.findViewById(R.id.col2);
        col2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "2");
                } else {
                    text.setText("2");
                }
                selectedTaskValue = text.getText().toString();


            }
        });

        TextView col3 = view.findViewById(R.id.col3);
        col3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "3");
                } else {
                    text.setText("3");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        TextView col4 = view.findViewById(R.id.col4);
        col4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "4");
                } else {
                    text.setText("4");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        TextView col5 = view.findViewById(R.id.col5);
        col5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "5");
                } else {
                    text.setText("5");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        TextView col6 = view.findViewById(R.id.col6);
        col6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "6");
                } else {
                    text.setText("6");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        TextView col7 = view.findViewById(R.id.col7);
        col7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "7");
                } else {
                    text.setText("7");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        TextView col8 = view.findViewById(R.id.col8);
        col8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "8");
                } else {
                    text.setText("8");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        TextView col9 = view.findViewById(R.id.col9);
        col9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTaskValue != null) {
                    text.setText(selectedTaskValue + "9");
                } else {
                    text.setText("9");
                }
                selectedTaskValue = text.getText().toString();

            }
        });

        LinearLayout cancel = view.findViewById(R.id.cross);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole entry and resets the buffer to match.
                text.setText("");
                selectedTaskValue = text.getText().toString();
            }
        });
        LinearLayout back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the last character, so "1234" becomes "123". The length check prevents
                // substring(0, -1) on an empty buffer.
                if (selectedTaskValue.length() > 0) {

                    text.setText(selectedTaskValue.substring(0, selectedTaskValue.length() - 1 ) + "");
                    selectedTaskValue = text.getText().toString();
                }

            }
        });

    }

    /**
     * On a match, shows AdminLoginFragment through this fragment's manager and then dismisses this
     * dialog. Otherwise it resets the buffer and shows the wrong-PIN alert while the pad stays
     * open.
     */
    private void submit(String enteredData) {

        if ("454090".equalsIgnoreCase(enteredData)) {
            FragmentManager fragmentManager = getFragmentManager();
            AdminLoginFragment adminLoginFragment = AdminLoginFragment.newInstance();
            adminLoginFragment.show(fragmentManager, "AdminLoginFragment");
            dismiss();
        } else {
            selectedTaskValue="";
            // Show wrong pin message.
            DialogService.showDailog(getActivity(), Constant.ALERT_TITLE, Constant.WRONG_PIN);
        }

    }

    /**
     * Listener for the cancel view set in init; it closes the pad without submitting.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
