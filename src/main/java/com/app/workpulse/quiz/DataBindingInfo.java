package com.app.workpulse.quiz;

public class DataBindingInfo {
}
