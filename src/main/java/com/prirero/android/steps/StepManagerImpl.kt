/*
 * Reads and records step count and distance through the Google Fit APIs. Setup goes through init.
 * On Android Q and above it first asks for the activity-recognition permission. Otherwise it
 * requests Fit OAuth access when missing, after which subscribeActivityToStepData can start
 * recording in the background. Each read builds an aggregate request with one-minute buckets and
 * runs it on the history client of the last signed-in account. The parsers sum every data point
 * not entered manually and report one total through the callback, while failures and a missing
 * account go to onValueError.
 */
package com.prirero.android.steps

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.UiThread
import androidx.annotation.VisibleForTesting
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.prirero.android.helpers.DeviceHelper
import java.util.concurrent.TimeUnit
import timber.log.Timber

object StepManagerImpl : StepManager {

    /**
     * Request codes that identify the OAuth reply and the permission reply when they come back to
     * the activity, so the two values must stay distinct.
     */
    const val REQUEST_OAUTH_FITNESS_CODE = 1003
    const val REQUEST_ACTIVITY_RECOGNITION_CODE = 1004
    /**
     * The Data stream name identifying data that was added manually,
     * rather than recorded by sensors or another app.
     */
    const val MANUALLY_ADDED_DATA_STREAM = "user_input"

    /**
     * On Q and above without the permission, this call only requests the permission and skips the
     * sign-in check. In every other case it requests Fit access if that access is missing.
     */
    override fun init(activity: Activity) {
        if (androidQOrAbove() && !hasActivityRecognitionPerm(activity))
            requestActivityRecognitionPerm(activity)
        else
            checkGoogleSignInPermissions(activity)
    }

    /**
     * This method subscribes activity to listen to StepCount and Distance data.
     */
    override fun subscribeActivityToStepData(activity: Activity) {
        subscribeToDataType(activity, DataType.TYPE_STEP_COUNT_DELTA)
        subscribeToDataType(activity, DataType.TYPE_DISTANCE_DELTA)
    }

    /**
     * Sums steps between startTimestamp and endTimestamp, both read as seconds. The total arrives
     * later through the callback. If no account is signed in, the error is reported at once and no
     * read is made.
     */
    override fun getNumberOfSteps(
        context: Context, startTimestamp: Long, endTimestamp: Long,
        callback: StepManager.StepsManagerCallback
    ) {
        GoogleSignIn.getLastSignedInAccount(context)?.let {
            val readRequest = buildStepsDataReadRequest(startTimestamp, endTimestamp)
            Fitness.getHistoryClient(context, it)
                .readData(readRequest)
                .addOnSuccessListener { dataReadResponse -> parseStepDataResponse(dataReadResponse, callback) }
                .addOnFailureListener { exception -> callback.onValueError(exception.message) }
        } ?: run {
            callback.onValueError("GoogleSignInAccount is Null")
            Timber.w("StepManager - GoogleSignIn is Null, did u call StepManager.init()?")
        }
    }

    /**
     * Mirrors getNumberOfSteps but builds a distance request and reports a float total in meters
     * through the same callback.
     */
    override fun getDistanceInMeters(
        context: Context, startTimestamp: Long, endTimestamp: Long,
        callback: StepManager.StepsManagerCallback
    ) {
        GoogleSignIn.getLastSignedInAccount(context)?.let {
            val readRequest = buildDistanceDataReadRequest(startTimestamp, endTimestamp)
            Fitness.getHistoryClient(context, it)
                .readData(readRequest)
                .addOnSuccessListener { dataReadResponse -> parseDistanceDataResponse(dataReadResponse, callback) }
                .addOnFailureListener { exception -> callback.onValueError(exception.message) }
        } ?: run {
            callback.onValueError("GoogleSignInAccount is Null")
            Timber.w("StepManager - Last SignedIn Account is Null, did u call StepManager.init()?")
        }

    }

    /**
     * Aggregates only the derived estimated_steps stream from Play services, so step data from any
     * other step source is left out of the total.
     */
    private fun buildStepsDataReadRequest(startTimestamp: Long, endTimestamp: Long): DataReadRequest = DataReadRequest.Builder()
        .aggregate(getStepDataSource(), DataType.AGGREGATE_STEP_COUNT_DELTA)
        .bucketByTime(1, TimeUnit.MINUTES)
        .setTimeRange(startTimestamp, endTimestamp, TimeUnit.SECONDS)
        .build()

    /**
     * Unlike steps, distance aggregates by data type alone, so every distance source the account
     * can read contributes.
     */
    private fun buildDistanceDataReadRequest(startTimestamp: Long, endTimestamp: Long): DataReadRequest = DataReadRequest.Builder()
        .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
        .bucketByTime(1, TimeUnit.MINUTES)
        .setTimeRange(startTimestamp, endTimestamp, TimeUnit.SECONDS)
        .build()

    /**
     * Bucketed data is used when there is any, and the flat data sets are read only when there are
     * no buckets, so no point is counted twice. For example, buckets holding sensor points of 120
     * and 30 steps plus a manual point of 500 report 150. An empty response reports 0.
     */
    @UiThread
    @VisibleForTesting
    fun parseStepDataResponse(
        dataReadResponse: DataReadResponse,
        callback: StepManager.StepsManagerCallback
    ) {

        var numberOfSteps = 0
        if (dataReadResponse.buckets.isNotEmpty()) {
            for (bucket in dataReadResponse.buckets)
                for (ds in bucket.dataSets) {
                    numberOfSteps = updateStepsWhenDataAreNotAddedManually(ds.dataPoints, numberOfSteps)
                }
        } else if (dataReadResponse.dataSets.isNotEmpty()) {
            for (dataSet in dataReadResponse.dataSets) {
                numberOfSteps = updateStepsWhenDataAreNotAddedManually(dataSet.dataPoints, numberOfSteps)
            }
        }

        callback.onValueReady(numberOfSteps)
    }

    /**
     * Adds every field value of each point that was not entered manually to the incoming total and
     * returns the new total. The parsers chain the result from one data set into the next.
     */
    @VisibleForTesting
    fun updateStepsWhenDataAreNotAddedManually(
        dataPoints: List<DataPoint>,
        steps: Int
    ): Int {
        var stepCount = steps
        for (dataPoint in dataPoints) {
            // skip data points that were added manually
            if (isManuallyAddedData(dataPoint)) {
                continue
            }
            for (field in dataPoint.dataType.fields) {
                // asInt expects integer fields, which the step count delta type has.
                stepCount += dataPoint.getValue(field).asInt()
            }
        }
        return stepCount
    }

    /**
     * A point counts as manual when the stream name of its original source is user_input, even
     * after it has been merged into an aggregate bucket.
     */
    @VisibleForTesting
    fun isManuallyAddedData(
        dataPoint: DataPoint
    ): Boolean = dataPoint.originalDataSource.streamName == MANUALLY_ADDED_DATA_STREAM

    /**
     * Uses the same bucket-first rule as the step parser but sums float meters. For example,
     * sensor points of 12.5 and 7.5 plus a manual 100 report 20.0.
     */
    @UiThread
    @VisibleForTesting
    fun parseDistanceDataResponse(
        dataReadResponse: DataReadResponse,
        callback: StepManager.StepsManagerCallback
    ) {

        var distanceInMeters = 0f
        if (dataReadResponse.buckets.size > 0) {
            for (bucket in dataReadResponse.buckets) {
                for (dataSet in bucket.dataSets) {
                    distanceInMeters = updateDistanceWhenDataAreNotAddedManually(
                        dataSet.dataPoints,
                        distanceInMeters
                    )
                }
            }
        } else if (dataReadResponse.dataSets.size > 0) {
            for (dataSet in dataReadResponse.dataSets) {
                distanceInMeters = updateDistanceWhenDataAreNotAddedManually(
                    dataSet.dataPoints,
                    distanceInMeters
                )
            }
        }
        callback.onValueReady(distanceInMeters)
    }

    /**
     * Float counterpart of the step update. Manual points are skipped and the other field values
     * are read with asFloat, because distance delta fields hold floats.
     */
    @VisibleForTesting
    fun updateDistanceWhenDataAreNotAddedManually(
        dataPoints: List<DataPoint>,
        distanceInMeters: Float
    ): Float {
        var distance = distanceInMeters
        for (dataPoint in dataPoints) {
            // skip data points that were added manually
            if (isManuallyAddedData(dataPoint)) {
                continue
            }
            for (field in dataPoint.dataType.fields) {
                distance += dataPoint.getValue(field).asFloat()
            }
        }
        return distance
    }

    /**
     * Return the estimated steps [DataSource] provided by Google Play services.
     */
    @VisibleForTesting
    fun getStepDataSource(): DataSource {
        return DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
            .setType(DataSource.TYPE_DERIVED)
            .setStreamName("estimated_steps")
            .setAppPackageName("com.google.android.gms")
            .build()
    }

    /**
     * Uses the same options for both the permission check and the request, so a user who already
     * granted them sees no prompt.
     */
    fun checkGoogleSignInPermissions(activity: Activity) =
        requestGoogleSignInPermissionsIfMissing(activity, buildFitnessOptions())


    @VisibleForTesting
    fun logInfo(message: String) = Timber.i(message)

    @VisibleForTesting
    fun logWarning(message: String) = Timber.w(message)

    @VisibleForTesting
    fun androidQOrAbove(): Boolean = DeviceHelper.isQ()

    @RequiresApi(Build.VERSION_CODES.Q)
    @VisibleForTesting
    fun requestActivityRecognitionPerm(activity: Activity) =
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION),
            REQUEST_ACTIVITY_RECOGNITION_CODE
        )

    @RequiresApi(Build.VERSION_CODES.Q)
    @VisibleForTesting
    fun hasActivityRecognitionPerm(activity: Activity) =
        ContextCompat.checkSelfPermission(
            activity, Manifest.permission.ACTIVITY_RECOGNITION
        ) == PackageManager.PERMISSION_GRANTED

    @VisibleForTesting
    fun hasGoogleSignInPermissions(activity: Activity, fitnessOptions: FitnessOptions): Boolean =
        GoogleSignIn.hasPermissions(
            GoogleSignIn.getLastSignedInAccount(activity),
            fitnessOptions
        )

    /**
     * The result comes back to the activity under REQUEST_OAUTH_FITNESS_CODE.
     */
    @VisibleForTesting
    fun requestGoogleSignInPermissions(activity: Activity, fitnessOptions: FitnessOptions) =
        GoogleSignIn.requestPermissions(
            activity,
            REQUEST_OAUTH_FITNESS_CODE,
            GoogleSignIn.getLastSignedInAccount(activity),
            fitnessOptions
        )


    /**
     * Step count is added with the builder's default access and distance with explicit read
     * access. The check and the request both use these same options.
     */
    @VisibleForTesting
    fun buildFitnessOptions() =
        FitnessOptions.builder()
            .addDataType(
                DataType.TYPE_STEP_COUNT_DELTA
            )
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
            .build()

    /**
     * Requests access only when the check fails, so calling this repeatedly shows the prompt only
     * while access is missing.
     */
    @VisibleForTesting
    fun requestGoogleSignInPermissionsIfMissing(prireRoActivity: Activity, fitnessOptions: FitnessOptions) {
        if (!hasGoogleSignInPermissions(prireRoActivity, fitnessOptions)) {
            requestGoogleSignInPermissions(prireRoActivity, fitnessOptions)
        }
    }

    /**
     * Starts recording dataType on the device for the last signed-in account. It expects a
     * signed-in account to exist, since the account is asserted non-null. The outcome of the
     * subscription is only logged and is not reported to the caller.
     */
    @VisibleForTesting
    fun subscribeToDataType(prireRoActivity: Activity, dataType: DataType) {
        val account = GoogleSignIn.getLastSignedInAccount(prireRoActivity)!!
        Fitness.getRecordingClient(prireRoActivity, account)
            .subscribe(dataType)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    onSubscribedToDataTypeSuccess(dataType)
                } else
                    onSubscribedToDataTypeFailed(dataType, task.exception)
            }
    }

    /**
     * The exception comes from the failed task and can be null, in which case the message ends
     * with null.
     */
    @VisibleForTesting
    fun onSubscribedToDataTypeFailed(dataType: DataType, exception: Exception?) {
        logWarning(
            "StepManager - There was a problem subscribing to data type ${dataType.name}: $exception"
        )
    }

    @VisibleForTesting
    fun onSubscribedToDataTypeSuccess(dataType: DataType) {
        logInfo(
            "StepManager - Successfully subscribed to data type: ${dataType.name}"
        )
    }
}
