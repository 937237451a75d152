/*
 * Loads one AdMob ad for its proxy's configuration and keeps the result for the banner layer.
 * prepare chooses a native ad when adFormat is "5" and a standard banner otherwise. Both paths
 * report request, load, failure and click events through the inherited listener, and on success
 * store a wrapper in banner. createBanner returns that wrapper, so it stays null until a load
 * succeeds, and release clears it. initSdk separately sets the SDK-wide child-directed tag from
 * the age setting when the AgeSetting plugin exists.
 */
package com.jalnoren.plugin.bannermanager.advertiser.adapter

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.jalnoren.app.App
import com.jalnoren.plugin.bannermanager.advertiser.view.AdmobStandardBanner
import com.jalnoren.plugin.bannermanager.advertiser.view.AdmobUnifiedNativeBanner
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserAdapter
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserBanner
import com.jalnoren.plugin.bannermanager.base.BaseAdvertiserProxy
import com.jalnoren.plugins.pao.AgeSettingPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.PluginUtil
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class AdmobAdapter(proxy: BaseAdvertiserProxy) : BaseAdvertiserAdapter(proxy) {

    /**
     * Holds the last successfully loaded wrapper. It is null before any load and after release.
     */
    private var banner: BaseAdvertiserBanner? = null

    override fun prepare() {
        // Any other adFormat value, including null, takes the standard banner path.
        if (proxy.adConfigItem.adFormat == "5") {
            loadNativeAd()
        } else {
            loadBannerAd()
        }
    }

    private fun loadNativeAd() {
        val adUnitId = proxy.adConfigItem.adUnitId
        val tag = proxy.tag
        // The request event fires before any building, so a failure caught below still follows a
        // request event.
        listener?.onAdRequest(tag, adUnitId)
        try {
            val builder = AdLoader.Builder(App.get(), adUnitId)
            builder.forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                    // The wrapper takes the current activity from App.get().curAct together with
                    // the ad and its unit id.
                    banner = AdmobUnifiedNativeBanner(App.get().curAct, ad, proxy.adConfigItem.adUnitId)
                    listener?.onAdLoaded(tag, adUnitId)
                }
            })
            val videoOptions = VideoOptions.Builder()
                .build()
            val options = NativeAdOptions.Builder()
                .setAdChoicesPlacement(2) // 广告选择确定图片应该放在哪里
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT)
                .setVideoOptions(videoOptions)
                .build()
            builder.withNativeAdOptions(options)
            // Load failures report the SDK error code as a string, for example 3 becomes "3".
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    listener?.onAdFailedToLoad(tag, adUnitId, errorCode.toString())
                }

                override fun onAdClicked() {
                    listener?.onAdClicked(tag, adUnitId)
                }
            }).build()
            // This request is plain: unlike the banner path it adds no child-directed tag and no
            // test device.
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception while building or starting the load is reported as a failure carrying
            // the exception message.
            listener?.onAdFailedToLoad(tag, adUnitId, e.message)
        }
    }

    private fun loadBannerAd() {
        val adUnitId = proxy.adConfigItem.adUnitId
        val tag = proxy.tag
        listener?.onAdRequest(tag, adUnitId)
        val adView = AdView(App.get())
        adView.adSize = AdSize.BANNER
        adView.adUnitId = adUnitId

        val extras = Bundle()
        // 给phone标识上，儿童类广告
        extras.putBoolean("tag_for_under_age_of_consent", true)
        // The request itself is also marked for child-directed treatment, in addition to the
        // network extra.
        val builder = AdRequest.Builder()
            .tagForChildDirectedTreatment(true)
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        // 用于在调试模式下加载测试广告
        if (App.get().debug) {
            // In debug builds this device's hashed id is registered as a test device.
            builder.addTestDevice(getTestDeviceId(App.get()))
        }
        val adRequest = builder.build()

        try {
            adView.adListener = object : AdListener() {
                // Only the first of load or failure is reported. Later refresh loads neither
                // replace banner nor resend events; for example, a load followed by a failure
                // reports only the load.
                var loaded = false

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    if (!loaded) {
                        loaded = true
                        banner = AdmobStandardBanner(adView)
                        listener?.onAdLoaded(tag, adUnitId)
                    }
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    if (!loaded) {
                        loaded = true
                        listener?.onAdFailedToLoad(tag, adUnitId, errorCode.toString())
                    }
                }

                // Impressions are only logged and not forwarded to the listener.
                override fun onAdImpression() {
                    super.onAdImpression()
                    BBLogUtil.e("BannerManager", "Impression")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    // Opening the ad is reported as a click.
                    listener?.onAdClicked(tag, adUnitId)
                }
            }
            // Loading is asynchronous; results arrive later through the listener set above.
            adView.loadAd(adRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onAdFailedToLoad(tag, adUnitId, e.message)
        }
    }

    override fun createBanner(): BaseAdvertiserBanner? {
        return banner
    }

    /**
     * Only the stored reference is cleared, so createBanner returns null afterwards.
     */
    override fun release() {
        banner = null
    }

    override fun initSdk() {
        try {
            // Without the AgeSetting plugin the global request configuration is left untouched.
            if (PluginUtil.getPlugin("AgeSetting") != null) {
                // The builder starts from the current global configuration, so its other settings
                // are kept.
                val requestConfigurationBuilder = MobileAds.getRequestConfiguration()
                    .toBuilder()
                // 根据用户年龄设置儿童定向
                if (AgeSettingPao.isLowAge()) {
                    // 设置儿童定向为true
                    requestConfigurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    BBLogUtil.ad("Admob initSDK RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE")
                } else {
                    //儿童定向为false
                    requestConfigurationBuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
                    BBLogUtil.ad("Admob initSDK RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE")
                }
                // The configuration applies globally to every later AdMob request.
                MobileAds.setRequestConfiguration(requestConfigurationBuilder.build())
            }
        } catch (e: Exception) {
            // Any exception is printed and ignored, so setup carries on.
            e.printStackTrace()
        }
    }

    private fun getTestDeviceId(context: Context): String? {
        // With no content resolver ANDROID_ID stays null and the emulator fallback is used.
        val ANDROID_ID = context.contentResolver?.let { Settings.Secure.getString(it, Settings.Secure.ANDROID_ID) }
        // A null id, or a device name starting with "generic", falls back to the fixed string
        // "emulator" before hashing.
        var deviceId: String = if (ANDROID_ID == null || Build.DEVICE.startsWith("generic")) {
            "emulator"
        } else {
            ANDROID_ID
        }
        return md5Hex(deviceId)
    }

    private fun md5Hex(message: String): String? {
        // 取不到 MD5 算法时再试一次
        for (i in 0 until 2) {
            try {
                val md = MessageDigest.getInstance("MD5")

                val data = md.digest(message.toByteArray())

                // BigInteger(1, data) reads the digest as a positive number. "%032X" prints it as
                // uppercase hex zero-padded to 32 digits, so a digest with a leading zero byte
                // keeps its full width.
                return String.format(Locale.US, "%032X", BigInteger(1, data))
            } catch (e: NoSuchAlgorithmException) {
            } catch (e: ArithmeticException) {
                // An ArithmeticException returns null at once, without a second attempt.
                return null
            }
        }
        return null
    }

}
