/*
 * Drives the CommonUtils calls that feed the support desk, analytics, crash-report, push and ad
 * SDKs, and checks what reaches each one. The SDK classes used here write every call to the
 * Android log under their own tag, so each test reads those lines back with Launch.logged.
 */
package com.minelor;

import static com.minelor.Launch.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.minelor.engine.utils.common.CommonUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void start() throws Exception {
		Launch.start();
	}

	@Test
	public void contactUsOpensTheSupportDesk() {
		// Contact params are key and value pairs split on "|#|". Set once, they appear as
		// hs-custom-metadata in both calls below, with hs_tags renamed hs-tags and split on commas
		// into an array, printed in key order by Support's describe.
		CommonUtils.SetContactParam("level|#|20|#|hs_tags|#|vip,pay");
		CommonUtils.ContactUs("vip_level|#|3|#|feed_back|#|1|#|userid|#|42|#|username|#|Ann");
		CommonUtils.ContactUs("vip_level|#|0|#|feed_back|#|0|#|userid|#|7");
		// The first call has vip_level 3, feed_back 1 and a username. It logs in as 42 with name
		// Ann and an empty email, then opens a conversation with contact-us ALWAYS. The second has
		// both flags at 0 and no username, so it logs in as 7 with an empty name and email and
		// opens the FAQs with AFTER_VIEWING_FAQS.
		String metadata = "hs-custom-metadata={hs-tags=[vip, pay], level=20}";
		String rest = ", gotoConversationAfterContactUs=true, " + metadata + ", showConversationResolutionQuestion=false, showSearchOnNewConversation=true}";
		assertEquals(Arrays.asList("login 42 Ann ", "setNameAndEmail Ann ", "showConversation {enableContactUs=ALWAYS" + rest,
				"login 7  ", "setNameAndEmail  ", "showFAQs {enableContactUs=AFTER_VIEWING_FAQS" + rest), logged("Helpshift"));
	}

	@Test
	public void flurryErrorArrivesWholeInPieces() {
		// The 173-character message arrives over several Flurry onError calls. Stripping from each
		// line the prefix that FlurryAgent.onError writes, then joining the lines, gives the
		// device fields, the marker shown, and then the whole message.
		String message = "x".repeat(170) + "end";
		CommonUtils.addFlurryError("lua_error", message, "LuaError");
		StringBuilder joined = new StringBuilder();
		for (String piece : logged("Flurry")) {
			joined.append(piece.substring("onError lua_error LuaError ".length()));
		}
		assertTrue(joined.toString().startsWith(",open_udid:" + CommonUtils.getUDID() + ",app_id:1.0,timezone:"));
		assertTrue(joined.toString().endsWith(",device_type:1,locale:en:~!@:" + message));
	}

	@Test
	public void facebookEventGoesWithDeviceFieldsOrAsPendingCustomPieces() {
		// With customParam empty, the purchase event logs nothing under Flurry, and "battle_won,3"
		// logs one event with the device fields.
		CommonUtils.customParam = "";
		CommonUtils.FBEventTracking("EVENT_NAME_PURCHASED,9.99");
		CommonUtils.FBEventTracking("battle_won,3");
		// The 154-character customParam is sent as a piece of 150 characters and then one of 4.
		// Each piece goes out as its own event, with the piece index appended to the event name
		// and to the key, and no device-field event is sent. customParam is emptied afterwards.
		CommonUtils.customParam = "c".repeat(150) + "tail";
		CommonUtils.FBEventTracking("battle_won");
		List<String> events = logged("Flurry");
		assertEquals(3, events.size());
		assertTrue(events.get(0).startsWith("logEvent battle_won {app_id=1.0, device_name=robolectric, device_type=1_GOOGLE_0_GATEWAY_0, locale=en, open_udid="));
		assertEquals("logEvent battle_won0 {custom0=" + "c".repeat(150) + "}", events.get(1));
		assertEquals("logEvent battle_won1 {custom1=tail}", events.get(2));
		assertEquals("", CommonUtils.customParam);
	}

	@Test
	public void luaErrorBecomesAThrowableWithLuaFrames() {
		// CrashReport.postCatchedException passes the throwable to Log.e, so ShadowLog keeps the
		// throwable itself for the checks below.
		CommonUtils.PostCatchedException("game/scripts/ui/main.lua:42: attempt to index nil\nstack traceback:\n"
				+ "\tgame/scripts/ui/main.lua:42: in function 'open'\n(C): in ?\n\tgame/scripts/net/login.lua:7: in main chunk");
		Throwable thrown = ShadowLog.getLogsForTag("Bugly").get(0).throwable;
		// Paths are cut to the file name in both the throwable's text and its message. Each
		// traceback line that names a .lua file and a line number becomes one frame, and the "(C):
		// in ?" line gives none.
		assertEquals("main.lua", thrown.toString());
		assertEquals("main.lua:42: attempt to index nil", thrown.getMessage());
		assertArrayEquals(new StackTraceElement[] { new StackTraceElement("Lua", "um", "main.lua", 42),
				new StackTraceElement("Lua", "um", "login.lua", 7) }, thrown.getStackTrace());
	}

	@Test
	public void crashReportTagUserDataUserIdAndLog() {
		CommonUtils.SetCrashReportTagId(12);
		CommonUtils.SetCrashReportUserData("server", "s3");
		CommonUtils.SetCrashReportUserId("u42");
		CommonUtils.JCustomLog("entered map");
		// The four Bugly lines arrive in call order, and the custom log line is written exactly as
		// given.
		assertEquals(Arrays.asList("setUserSceneTag 12", "putUserData server=s3", "setUserId u42", "entered map"), logged("Bugly"));
	}

	@Test
	public void gcmRegisteredFlagFollowsTheToken() {
		Context app = RuntimeEnvironment.getApplication();
		// GCMRegistrar keeps the flag in the "com.google.android.gcm" preferences under
		// "onServer". A non-empty token sets it true and an empty one sets it false. Each read's
		// default is the opposite of the expected value, so a missing key fails the check.
		CommonUtils.setGCMRegisterSuccess("token-1");
		assertTrue(app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", false));
		CommonUtils.setGCMRegisterSuccess("");
		assertFalse(app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getBoolean("onServer", true));
	}

	@Test
	public void sdkEventsGoToTheirSdk() {
		// Each SDK name routes the event to its own tag. The facebook call writes to none of the
		// three tags checked, and the umeng call with a null key logs nothing, which leaves one
		// Umeng line.
		CommonUtils.SDKTrackEventAPI("umeng", "level_up", "level", "12");
		CommonUtils.SDKTrackEventAPI("google", "AW-1234", "purchase", "4.99");
		CommonUtils.SDKTrackEventAPI("appsflyer", "af_purchase", "af_revenue", "4.99");
		CommonUtils.SDKTrackEventAPI("facebook", "fb_mobile_purchase", "value", "4.99");
		CommonUtils.SDKTrackEventAPI("umeng", "level_up", null, "12");
		assertEquals(Arrays.asList("onEvent level_up {level=12}"), logged("Umeng"));
		assertEquals(Arrays.asList("reportWithConversionId AW-1234 purchase 4.99 true"), logged("AdWords"));
		assertEquals(Arrays.asList("logEvent af_purchase {af_revenue=4.99}"), logged("AppsFlyer"));
	}

	@Test
	public void iapEventNameAndPriceByTier() {
		// The price in the id picks the tier name and price. An id with no known price falls back
		// to the IAP0.99 name with a price of 0.0005, and the delta of 0 demands exact doubles.
		String[] ids = { "gems_0.99", "gems_1.99", "gems_4.99", "gems_9.99", "gems_19.99", "gems_49.99", "gems_99.99", "gems_big" };
		String[] names = { "IAP0.99", "IAP1.99", "IAP4.99", "IAP9.99", "IAP19.99", "IAP49.99", "IAP99.99", "IAP0.99" };
		double[] prices = { 0.99, 1.99, 4.99, 9.99, 19.99, 49.99, 99.99, 0.0005 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(names[i], CommonUtils.getEventName(ids[i]));
			assertEquals(prices[i], CommonUtils.getEventPrice(ids[i]), 0);
		}
	}
}
