/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.britebex.quiz;

public class DataBindingInfo {
}
