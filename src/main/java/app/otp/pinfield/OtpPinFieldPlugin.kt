/*
 * Exposes the "otp_pin_field" method channel for one-time-code entry. getAppSignature hashes the
 * app's signing certificates, requestPhoneHint and listenForCode start Google Play services tasks
 * and complete the channel result from listeners on the main executor, and unregisterListener
 * drops the SMS receiver. The activity captured in the attach hooks is required by every call that
 * needs a context. `pendingResult` is shared with failure listeners such as TaggedDelegate.fail,
 * which answer it after the call has returned. Each detach hook unregisters the SMS receiver.
 */
package app.otp.pinfield

import activityaware.ActivityBinding
import activityaware.ActivityHooks
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import app.channel.TaggedDelegate
import calls.Reply
import channels.ChannelResult
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.internal.TaskApiCall
import messaging.CallChannel
import messaging.CallHandler
import messaging.MessageTransport
import messaging.MethodResult
import plugins.EngineBinding
import plugins.EnginePlugin

/** OtpPinFieldPlugin */
class OtpPinFieldPlugin: EnginePlugin, ActivityHooks, CallHandler {
  /**
   * Set on attach and reattach. The phone-hint and SMS calls assume it is non-null.
   */
  var activity: Activity? = null
  val activityListener = ActivityListener(this)
  /**
   * Holds the channel result of the latest phone-hint request so async listeners can answer it.
   * Each new request overwrites it.
   */
  var pendingResult: MethodResult? = null
  var methodChannel: CallChannel? = null
  var smsReceiver: SmsReceiver? = null

  /**
   * Any exception from unregistering is ignored, for example Android's IllegalArgumentException
   * for a receiver that is not registered. The field is always cleared, so repeated calls do
   * nothing. With no activity, the receiver reference is dropped without unregistering.
   */
  fun unregisterSmsReceiver() {
    if (smsReceiver != null) {
      try {
        activity?.unregisterReceiver(smsReceiver)
      } catch (e: Exception) {

      }
      smsReceiver = null
    }
  }

  override fun onAttachedToActivity(binding: ActivityBinding) {
    this.activity = binding.activity
    binding.addActivityResultListener(this.activityListener)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    unregisterSmsReceiver()
  }

  /**
   * A reattach brings a new binding, so the result listener is registered on it again.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityBinding) {
    this.activity = binding.activity
    binding.addActivityResultListener(this.activityListener)
  }

  override fun onDetachedFromActivity() {
    unregisterSmsReceiver()
  }

  override fun onAttachedToEngine(binding: EngineBinding) {
    methodChannel = CallChannel(
            binding.binaryMessenger as MessageTransport,
            "otp_pin_field",
            1
    )
    methodChannel!!.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: EngineBinding) {
    unregisterSmsReceiver()
  }

  /**
   * Routes by method name. Every branch completes `result` directly or hands it to a listener;
   * unknown names get `notImplemented`.
   */
  override fun onMethodCall(call: Reply, result: ChannelResult) {
    when (call.method) {
      "getAppSignature" -> {
        val context: Context = AppSignatureContext(this.activity?.applicationContext)
        val appSignatures = ArrayList<String>()
        try {
          val packageName = context.packageName
          val packageManager = context.packageManager
          var signatures: Array<Signature>? = null
          // API 28 and newer read the signers through SigningInfo, where `signingInfo` may be
          // null. Older releases use the `signatures` field.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val signingInfo: SigningInfo? =
                packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
            if (signingInfo != null) {
              signatures = signingInfo.apkContentsSigners
            }
          } else {
            signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
          }
          if (signatures != null) {
            for (signature in signatures) {
              // Hashes the package name together with each signer's certificate string. Null
              // hashes are skipped.
              val hash = text.Hashing.appHash(packageName, signature.toCharsString())
              if (hash != null) {
                appSignatures.add(hash)
              }
            }
          } else {
            Log.e("Otp Pin Field AppSignatureHelper", "No signatures found for package: $packageName")
          }
        } catch (e: PackageManager.NameNotFoundException) {
          Log.e("Otp Pin Field AppSignatureHelper", "Unable to find package to obtain hash.", e)
        }
        // Only the first hash is returned. "NA" is sent when none were produced, including when
        // the package lookup failed.
        if (appSignatures.isNotEmpty()) {
          result.success(appSignatures[0])
        } else {
          result.success("NA")
        }
      }

      "requestPhoneHint" -> {
        // Stored before the SIM check so that the no-SIM path and the async listeners all answer
        // through the same field.
        this.pendingResult = result
        // without a SIM card the result is null
        val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCheck = telephonyManager.simState
        // When the SIM is absent no request is made and the caller gets null right away.
        if (simCheck != TelephonyManager.SIM_STATE_ABSENT) {
          val request = hints.PhoneHintRequest(0)
          val hostActivity = activity!!
          val options = hints.IdentityOptions()

          val identityClient = identity.IdentityClient(hostActivity, options)
          val task = identityClient.doRead(
              TaskApiCall.builder<Api.AnyClient, Any>()
                  .setFeatures(*identity.IdentityFeatures.list)
                  .run(Reply(identityClient, 2, request))
                  .setMethodKey(1653)
                  .build()
          ) as tasks.TaskImpl
          // Success goes through HintLauncher. Failure goes through TaggedDelegate kind 0, whose
          // `fail` reports to `pendingResult`.
          val successListener = TaskListener(1, HintLauncher(1, this))
          val executor = tasks.ExecutorSet.main
          task.listeners.add(tasks.ListenerEntry(executor, successListener))
          task.flushIfComplete()
          val failureListener = TaggedDelegate(0, this)
          task.listeners.add(tasks.ListenerEntry(executor, failureListener))
          task.flushIfComplete()
        } else {
          if (this.pendingResult != null) {
            pendingResult!!.success(null)
          }
        }
      }

      "listenForCode" -> {
        // Optional argument; it is null when absent and is passed unchanged to the success
        // listener.
        val smsCodeRegexPattern = call.argument("smsCodeRegexPattern") as String?
        val hostActivity = activity!!
        val options = Api.ApiOptions.NO_OPTIONS
        val settings = GoogleApi.Settings.DEFAULT_SETTINGS
        val client = smsretrieval.SmsCodeClient(hostActivity, smsapi.SmsApi.api, options, settings)
        val task = client.doWrite(
            TaskApiCall.builder<Api.AnyClient, Any>()
                .run(remote.RemoteTask(26, client))
                .setFeatures(*smsretrieval.SmsFeatures.list)
                .setMethodKey(1567)
                .build()
        ) as tasks.TaskImpl
        // The success listener and the ResultCallback both capture this call's `result`, so this
        // call's reply does not go through `pendingResult`.
        val successListener = TaskListener(
            0,
            SmsSuccessListener(
                this,
                smsCodeRegexPattern,
                result,
                0
            )
        )
        val executor = tasks.ExecutorSet.main
        val listeners = task.listeners
        listeners.add(tasks.ListenerEntry(executor, successListener))
        task.flushIfComplete()
        listeners.add(
            tasks.ListenerEntry(
                executor,
                callbacks.ResultCallback(
                    result,
                    9
                )
            )
        )
        task.flushIfComplete()
      }

      "unregisterListener" -> {
        // Replies with success whether or not a receiver was registered.
        this.unregisterSmsReceiver()
        result.success("Successfully unregistered receiver")
      }

      else -> result.notImplemented()
    }
    }

}
