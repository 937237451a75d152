package com.jalnoren.interfaces

/**
 * 插屏类广告的回调。
 */
interface IInterstitialCallback
