package com.prirero.android.steps

import android.app.Activity
import android.content.Context

/**
 * Steps and distance walked, read from the device's fitness history. Timestamps are epoch seconds;
 * results and errors come back through [StepsManagerCallback].
 */
interface StepManager {

    fun init(activity: Activity)

    fun subscribeActivityToStepData(activity: Activity)

    fun getNumberOfSteps(context: Context, startTimestamp: Long, endTimestamp: Long, callback: StepsManagerCallback)

    fun getDistanceInMeters(context: Context, startTimestamp: Long, endTimestamp: Long, callback: StepsManagerCallback)

    interface StepsManagerCallback {
        fun onValueReady(value: Any)

        fun onValueError(errorMessage: String?)
    }
}
