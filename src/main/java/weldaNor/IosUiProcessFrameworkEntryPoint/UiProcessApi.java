/*
 * Exposes native-backed operations to Java by passing each call's arguments and results through a
 * GoBuffer. Every buffer-based wrapper creates a fresh GoBuffer, writes its arguments in parameter
 * order, calls its private native counterpart with that buffer, reads the result back from the
 * same buffer, and then frees it. The static initializer runs GoBuffer.init() once, when the class
 * loads, so setup happens before any wrapper can allocate a buffer. Operations with no arguments
 * and no result skip the buffer and are declared as bare native methods. Arrays and maps are sent
 * as a count followed by that many entries, and reads consume values in the order they were
 * produced, so reordering any write or read shifts every later value.
 */
package weldaNor.IosUiProcessFrameworkEntryPoint;

import kmgGajLib.GoBuffer;

/**
 * The class holds only static members and is final, so callers use it directly and never create or
 * extend an instance.
 */
public final class UiProcessApi {
	
	/**
	 * Result holder for the server name list call. The unmarshal helper fills it by reading
	 * NameList first and Error second, in that fixed order.
	 */
	public static class GoForOcChooseServerGetNameListNameListResponse {
		public String[] NameList;
		public String Error;
	}
	
	static {
		// Runs once per class loader before any static method here executes, so every wrapper
		// below can rely on GoBuffer being set up.
		GoBuffer.init();
	}
	
	/**
	 * These bare native methods neither take nor return data, so they need no GoBuffer and leave
	 * nothing to free.
	 */
	public static native void IsShowNewVersionGuideSet();
	
	public static native void IsNotFirstInstallSetTrue();
	
	public static native void EnterSubscriptionPageByChooseServer();
	
	public static native void EnterSubscriptionPageByChooseServerButtom();
	
	public static native void EnterSubscriptionPageByIndexPage();
	
	public static native void EnterSubscriptionPageByMenu();
	
	public static native void ClickSubscriptionPagePurchase();
	
	public static native void SetRemoveAdsSub();
	
	public static native void FcGoApiUpdateUserInfo();
	
	public static native void goForOcBecomeActivity();
	
	public static native void goForOcBecomeInactivity();
	
	private static native void kmgGaoc_java_ChooseServerGetCountryName(GoBuffer _buf);
	/**
	 * The buffer carries data both ways: the ip string is written in, the native call places the
	 * country name in the same buffer, and it is read back after the call returns.
	 */
	public static String ChooseServerGetCountryName(String ip) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(ip);
		UiProcessApi.kmgGaoc_java_ChooseServerGetCountryName(_buf);
		String _ret = _buf.readString();
		// Freeing comes after the result has been read, because the string is taken from the
		// buffer itself; the returned Java String does not depend on the buffer afterwards.
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_goForOcChooseServerSetName(GoBuffer _buf);
	/**
	 * Has no result, so the buffer is only written to before the native call and then freed
	 * without any read.
	 */
	public static void goForOcChooseServerSetName(String name) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(name);
		UiProcessApi.kmgGaoc_java_goForOcChooseServerSetName(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_goForOcChooseServerGetName(GoBuffer _buf);
	/**
	 * Takes no arguments, so the buffer starts out empty and is used only to carry the result
	 * back.
	 */
	public static String goForOcChooseServerGetName() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_goForOcChooseServerGetName(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_InitStep1(GoBuffer _buf);
	public static String InitStep1() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_InitStep1(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsShowNewVersionGuideGet(GoBuffer _buf);
	/**
	 * Boolean getters like this one read exactly one bool after the native call. The setter
	 * further down writes one bool and reads nothing back.
	 */
	public static boolean IsShowNewVersionGuideGet() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsShowNewVersionGuideGet(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsNotFirstInstallGet(GoBuffer _buf);
	public static boolean IsNotFirstInstallGet() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsNotFirstInstallGet(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsNotShowInterstitialAndNativeAdsGet(GoBuffer _buf);
	public static boolean IsNotShowInterstitialAndNativeAdsGet() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsNotShowInterstitialAndNativeAdsGet(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsNotShowInterstitialAndNativeAdsSet(GoBuffer _buf);
	public static void IsNotShowInterstitialAndNativeAdsSet(boolean isNotShow) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeBool(isNotShow);
		UiProcessApi.kmgGaoc_java_IsNotShowInterstitialAndNativeAdsSet(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_GetRandomShowKey(GoBuffer _buf);
	public static String GetRandomShowKey() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetRandomShowKey(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IosVerifyPurchase(GoBuffer _buf);
	/**
	 * The receipt is sent as a single string, and the verification outcome comes back as one bool
	 * read from the same buffer.
	 */
	public static boolean IosVerifyPurchase(String Receipt) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(Receipt);
		UiProcessApi.kmgGaoc_java_IosVerifyPurchase(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_AndroidVerifyPurchase(GoBuffer _buf);
	/**
	 * Arguments go in parameter order: token, then payload, then the flag. Swapping the two string
	 * writes would not fail at runtime, because both are strings, so the order must be kept by
	 * hand.
	 */
	public static boolean AndroidVerifyPurchase(String purchaseToken, String payload, boolean isAutoNew) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(purchaseToken);
		_buf.writeString(payload);
		_buf.writeBool(isAutoNew);
		UiProcessApi.kmgGaoc_java_AndroidVerifyPurchase(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsSubscribed(GoBuffer _buf);
	public static boolean IsSubscribed() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsSubscribed(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetAndroidRSABase64(GoBuffer _buf);
	public static String GetAndroidRSABase64() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetAndroidRSABase64(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_EnterSubscriptionPage(GoBuffer _buf);
	public static void EnterSubscriptionPage(String Source) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(Source);
		UiProcessApi.kmgGaoc_java_EnterSubscriptionPage(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_GetCurrentVersion(GoBuffer _buf);
	/**
	 * readInt yields a long here without any cast, so the full value is returned. The list readers
	 * below cast the same call down to int.
	 */
	public static long GetCurrentVersion() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetCurrentVersion(_buf);
		long _ret = _buf.readInt();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetCurrentVersion1(GoBuffer _buf);
	public static String GetCurrentVersion1() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetCurrentVersion1(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetCurrentVersionDetail(GoBuffer _buf);
	public static String GetCurrentVersionDetail() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetCurrentVersionDetail(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_goForOcChooseServerGetNameList(GoBuffer _buf);
	/**
	 * The response object is created on the Java side and filled by the unmarshal helper. The
	 * buffer must stay live until the helper has read both fields, so free is called only after
	 * it.
	 */
	public static GoForOcChooseServerGetNameListNameListResponse goForOcChooseServerGetNameList() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_goForOcChooseServerGetNameList(_buf);
		GoForOcChooseServerGetNameListNameListResponse _ret = new GoForOcChooseServerGetNameListNameListResponse();
		_kmgGaoc_Unmarshal_GoForOcChooseServerGetNameListNameListResponse(_buf, _ret);
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_flsv5Add1(GoBuffer _buf);
	public static void flsv5Add1(String arg1) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(arg1);
		UiProcessApi.kmgGaoc_java_flsv5Add1(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_flsv5Add2(GoBuffer _buf);
	public static void flsv5Add2(String arg1, String arg2) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(arg1);
		_buf.writeString(arg2);
		UiProcessApi.kmgGaoc_java_flsv5Add2(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_flsv5Add3(GoBuffer _buf);
	public static void flsv5Add3(String arg1, String arg2, String arg3) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(arg1);
		_buf.writeString(arg2);
		_buf.writeString(arg3);
		UiProcessApi.kmgGaoc_java_flsv5Add3(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_flsv5AddAdShowL1(GoBuffer _buf);
	/**
	 * Sends two strings, then the platform list as a count followed by each entry. For example,
	 * {"a","b"} is written as 2, "a", "b".
	 */
	public static void flsv5AddAdShowL1(String adType, String adReason, String[] readyPlatformList) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(adType);
		_buf.writeString(adReason);
		// A null list is written as a count of 0, exactly like an empty array, so the native side
		// receives the same bytes for both cases.
		if (readyPlatformList != null) {
			_buf.writeInt(readyPlatformList.length);
			for (String platform : readyPlatformList) {
				_buf.writeString(platform);
			}
		} else {
			_buf.writeInt(0L);
		}
		UiProcessApi.kmgGaoc_java_flsv5AddAdShowL1(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_FcGoApiInitDeviceTokenMap(GoBuffer _buf);
	/**
	 * Sends the device token as one string and reads nothing back.
	 */
	public static void FcGoApiInitDeviceTokenMap(String DeviceToken) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(DeviceToken);
		UiProcessApi.kmgGaoc_java_FcGoApiInitDeviceTokenMap(_buf);
		_buf.free();
	}
	
	private static native void kmgGaoc_java_FcGoApiFrontFeedbackAddFromUser(GoBuffer _buf);
	/**
	 * The user's text goes in as one string, and the native reply comes back as one string.
	 */
	public static String FcGoApiFrontFeedbackAddFromUser(String UserInput) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(UserInput);
		UiProcessApi.kmgGaoc_java_FcGoApiFrontFeedbackAddFromUser(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetClientIp(GoBuffer _buf);
	public static String GetClientIp() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetClientIp(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FcGoApiGetClientId(GoBuffer _buf);
	public static String FcGoApiGetClientId() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_FcGoApiGetClientId(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FcGoApiGetClientHasReadFeedback(GoBuffer _buf);
	public static boolean FcGoApiGetClientHasReadFeedback() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_FcGoApiGetClientHasReadFeedback(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FcGoApiShouldShowRateUs(GoBuffer _buf);
	public static boolean FcGoApiShouldShowRateUs() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_FcGoApiShouldShowRateUs(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FLFUploadImgToServer(GoBuffer _buf);
	public static String FLFUploadImgToServer(String imageUrl) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(imageUrl);
		UiProcessApi.kmgGaoc_java_FLFUploadImgToServer(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_NameContain(GoBuffer _buf);
	/**
	 * The containing string is written first and the candidate substring second. Reversing the
	 * arguments changes which value is treated as the container.
	 */
	public static boolean NameContain(String supers, String sub) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(supers);
		_buf.writeString(sub);
		UiProcessApi.kmgGaoc_java_NameContain(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_KmgTranslate(GoBuffer _buf);
	public static String KmgTranslate(String s) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(s);
		UiProcessApi.kmgGaoc_java_KmgTranslate(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_KmgTranslateAndParse(GoBuffer _buf);
	public static String KmgTranslateAndParse(String s) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(s);
		UiProcessApi.kmgGaoc_java_KmgTranslateAndParse(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_KmgTranslateToArray(GoBuffer _buf);
	/**
	 * Decodes a count followed by that many strings. A count of 0 gives an empty array, never
	 * null.
	 */
	public static String[] KmgTranslateToArray(String s) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(s);
		UiProcessApi.kmgGaoc_java_KmgTranslateToArray(_buf);
		// readInt returns a long, so the cast to int is needed to size the array and bound the
		// loop.
		int count = (int) _buf.readInt();
		String[] _ret = new String[count];
		for (int i = 0; i < count; i++) {
			String item = _buf.readString();
			_ret[i] = item;
		}
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetChoosedClusterName(GoBuffer _buf);
	public static String GetChoosedClusterName() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetChoosedClusterName(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsVpnErrorShowed(GoBuffer _buf);
	/**
	 * Passes the message string and gets back one bool for it.
	 */
	public static boolean IsVpnErrorShowed(String msg) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(msg);
		UiProcessApi.kmgGaoc_java_IsVpnErrorShowed(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsRemoveAds(GoBuffer _buf);
	public static boolean IsRemoveAds() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsRemoveAds(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_kmgLanguageIsArabic(GoBuffer _buf);
	public static boolean kmgLanguageIsArabic() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_kmgLanguageIsArabic(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_KmgLanguageIsRussian(GoBuffer _buf);
	public static boolean KmgLanguageIsRussian() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_KmgLanguageIsRussian(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetUnlockAreaList(GoBuffer _buf);
	/**
	 * Uses the same count-then-strings decoding as KmgTranslateToArray. A count of 3 reads three
	 * strings into indexes 0, 1 and 2.
	 */
	public static String[] GetUnlockAreaList() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetUnlockAreaList(_buf);
		int count = (int) _buf.readInt();
		String[] _ret = new String[count];
		for (int i = 0; i < count; i++) {
			String item = _buf.readString();
			_ret[i] = item;
		}
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FcGoApiGetImageUploadUrl(GoBuffer _buf);
	public static String FcGoApiGetImageUploadUrl() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_FcGoApiGetImageUploadUrl(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FcGoApiGetImageUploadUrlAndroid(GoBuffer _buf);
	public static String FcGoApiGetImageUploadUrlAndroid() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_FcGoApiGetImageUploadUrlAndroid(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FcGoApiGetFeedbackUrl(GoBuffer _buf);
	public static String FcGoApiGetFeedbackUrl() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_FcGoApiGetFeedbackUrl(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
	/**
	 * Reads in a fixed order: the count, then that many names, then the error string. With a count
	 * of 2, the next two strings become NameList[0] and NameList[1], and the third string read
	 * becomes Error.
	 */
	private static void _kmgGaoc_Unmarshal_GoForOcChooseServerGetNameListNameListResponse(GoBuffer _buf, GoForOcChooseServerGetNameListNameListResponse response) {
		int count = (int) _buf.readInt();
		String[] nameList = new String[count];
		for (int i = 0; i < count; i++) {
			String item = _buf.readString();
			nameList[i] = item;
		}
		// NameList is assigned only after the loop finishes, so the response never holds a partly
		// filled array.
		response.NameList = nameList;
		// The error string is read even when names were returned, because it always follows the
		// list in the buffer.
		String error = _buf.readString();
		response.Error = error;
	}
	
	private static native void kmgGaoc_java_IsSubscribedClassic(GoBuffer _buf);
	public static boolean IsSubscribedClassic() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsSubscribedClassic(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_IsSubscribedInfinite(GoBuffer _buf);
	public static boolean IsSubscribedInfinite() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_IsSubscribedInfinite(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_AndroidVerifyPurchaseV3(GoBuffer _buf);
	/**
	 * Five strings are written in parameter order: orderId, sku, purchaseTime, payload,
	 * purchaseToken. All are strings, so a misordered write would go unnoticed at compile time.
	 */
	public static boolean AndroidVerifyPurchaseV3(String orderId, String sku, String purchaseTime, String payload, String purchaseToken) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(orderId);
		_buf.writeString(sku);
		_buf.writeString(purchaseTime);
		_buf.writeString(payload);
		_buf.writeString(purchaseToken);
		UiProcessApi.kmgGaoc_java_AndroidVerifyPurchaseV3(_buf);
		boolean _ret = _buf.readBool();
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_GetFeedbackQuestionMap(GoBuffer _buf);
	/**
	 * Decodes a count followed by that many key/value string pairs. The key is read first and then
	 * its value for each pair.
	 */
	public static java.util.Map<String, String> GetFeedbackQuestionMap() {
		GoBuffer _buf = new GoBuffer();
		UiProcessApi.kmgGaoc_java_GetFeedbackQuestionMap(_buf);
		int count = (int) _buf.readInt();
		// A HashMap keeps no insertion order. If the same key arrives twice, put keeps the later
		// value, so the map can end up with fewer entries than count.
		java.util.Map<String, String> _ret = new java.util.HashMap<String, String>();
		for (int i = 0; i < count; i++) {
			String key = _buf.readString();
			String value = _buf.readString();
			_ret.put(key, value);
		}
		_buf.free();
		return _ret;
	}
	
	private static native void kmgGaoc_java_FeedbackQuestionDetailUrl(GoBuffer _buf);
	/**
	 * Sends the hint as one string and reads one string back from the buffer.
	 */
	public static String FeedbackQuestionDetailUrl(String hint) {
		GoBuffer _buf = new GoBuffer();
		_buf.writeString(hint);
		UiProcessApi.kmgGaoc_java_FeedbackQuestionDetailUrl(_buf);
		String _ret = _buf.readString();
		_buf.free();
		return _ret;
	}
	
}
