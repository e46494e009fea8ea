/*
 * Calls each Weex module as a page would and checks what it answers or does on the Android side.
 * Covered are AES and QR answers decoded independently, storage and gateway requests, share
 * failures, router links opening activities, page popping, toasts and alerts, the PDF picker and
 * IM conversation digests. The push-settings fallback, version update and analytics events are
 * covered as well. Direct answers come back through call, callSync or callJson. Callbacks that
 * fire later go through WXSDKEngine.callModuleMethod into an Answers collector. Started
 * activities, dialogs and toasts are read back through Robolectric shadows.
 */
package com.obtevia.lawyer.weex.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import app.jaltero.framework.extend.module.eeuiVersionUpdate;
import cn.brimetec.chat.kit.conversation.ConversationActivity;

import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obtevia.global.Config;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.activity.PdfActivity;
import com.obtevia.lawyer.activity.PlatformWeb;
import com.obtevia.lawyer.activity.WeexRouterActivity;
import com.obtevia.lawyer.dialog.CustomDialog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WeexModulesTest extends WeexPage {

    @Test
    public void aesAnswersDecryptBackToTheInput() throws Exception {
        // decrypt uses the JDK cipher, so a match shows the module's answer is standard
        // AES/CBC/PKCS5Padding with that key and IV rule. The non-ASCII text checks UTF-8 in both
        // directions.
        assertEquals("s3cret-密码", decrypt(callJson("HLAES", "encrypt", "s3cret-密码").getString("aes")));
        // encryptPwd on the obtevia module must give the same scheme.
        assertEquals("p@ss", decrypt(callJson("obtevia", "encryptPwd", "p@ss").getString("aes")));
    }

    @Test
    public void qrCodeAnswerEncodesTheContent() throws Exception {
        String uri = (String) call("HLQRCode", "generate", "https://lawyer.example/card/7", null);
        assertTrue(uri.startsWith("data:image/png;base64,"));
        // The answer is a data URI, and the base64 after the first comma is the PNG.
        byte[] png = Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap code = BitmapFactory.decodeByteArray(png, 0, png.length);
        // getPixels fills ARGB ints row by row, the layout RGBLuminanceSource reads, so ZXing
        // decodes the image without using the module's encoder.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("https://lawyer.example/card/7", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }

    @Test
    public void obteviaKeepsStorageAndRequestsTheServer() throws Exception {
        // Storage round-trips through setStorage and getStorage, with an empty string as
        // getStorage's last argument.
        callSync("obtevia", "setStorage", "draftTitle", "合同纠纷");
        assertEquals("合同纠纷", callSync("obtevia", "getStorage", "draftTitle", ""));

        answer("tradeapi/api/lawyer/getLawyerSetResult.json", "{\"data\":{\"state\":3}}");
        JSONObject args = json("{\"method\":\"get\",\"gateway\":\"tradeapi\",\"url\":\"/api/lawyer/getLawyerSetResult\",\"data\":{\"id\":5}}");
        // The module wraps the server's body under data, so state sits at data.data.
        assertEquals(3, callJson("obtevia", "request", args).getJSONObject("data").getJSONObject("data").getIntValue("state"));
        BackendServer.Call call = request("/tradeapi/api/lawyer/getLawyerSetResult");
        // For get, the data object becomes the query string, here id=5, and the gateway becomes
        // the first path segment.
        assertEquals("GET /tradeapi/api/lawyer/getLawyerSetResult?id=5", call.method + " " + call.path);

        // The same args are reused as a post to a path with no reply set; the module answers
        // isSuccess false and passes the test server's message through.
        args.put("method", "post");
        args.put("url", "/api/lawyer/none");
        JSONObject failed = callJson("obtevia", "request", args);
        assertFalse(failed.getBooleanValue("isSuccess"));
        assertEquals("no answer for /tradeapi/api/lawyer/none", failed.getString("msg"));
    }

    @Test
    public void sharingWithoutTheClientIsAnsweredAsAFailure() {
        // The share answer comes back untyped, so it is re-read as JSON from its string form.
        JSONObject session = json(call("HLShare", "shareImageToWechatSession", "/sdcard/card.png").toString());
        assertFalse(session.getBooleanValue("isSuccess"));
        assertEquals("分享失败", session.getString("msg"));
        assertFalse(json(call("HLShare", "shareImageToWechatTimeLine", "/sdcard/card.png").toString()).getBooleanValue("isSuccess"));
        // URL sharing through the obtevia module fails the same way.
        JSONObject url = callJson("obtevia", "shareURL", json("{\"platfrom\":\"WEIXIN\",\"title\":\"t\",\"des\":\"d\",\"url\":\"https://x.example\"}"));
        assertFalse(url.getBooleanValue("isSuccess"));
    }

    @Test
    public void pushUrlOpensTheRouteWithTheLinksQuery() {
        // The jsweb path opens PlatformWeb, and the url query value reaches the params extra.
        assertTrue(callJson("HLRouter", "pushUrl", "legalapp://app.legal-service.example/app/legalapp/pages/jsweb?url=https://m.example/a").getBooleanValue("isSuccess"));
        Intent opened = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlatformWeb.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.example/a", ((JSONObject) opened.getSerializableExtra("params")).getString("url"));
    }

    @Test
    public void pushUrlDecodesAWhollyEncodedLinkOrEachValueAfterSplittingIt() {
        Application app = RuntimeEnvironment.getApplication();
        String nested = "https://m.example/a?id=1&from=app";
        // The inner link is percent-encoded as one value, so its own ? and & stay inside url and
        // come back decoded.
        callJson("HLRouter", "pushUrl", "legalapp://app.legal-service.example/app/legalapp/pages/jsweb?url=" + Uri.encode(nested));
        assertEquals(nested, ((JSONObject) shadowOf(app).getNextStartedActivity().getSerializableExtra("params")).getString("url"));

        // The encoded JSON params hold & and = inside q, and these must survive rather than split
        // the outer query.
        callJson("HLRouter", "pushUrl", "legalapp://app.legal-service.example/app/legalapp/pages/weex?url=case.js&params="
                + Uri.encode("{\"q\":\"a&b=c\"}"));
        Intent weex = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexRouterActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("a&b=c", ((JSONObject) weex.getSerializableExtra("params")).getJSONObject("params").getString("q"));

        // The whole link is encoded at once, so it must be decoded before splitting for target,
        // title and tradeId to reach ConversationActivity.
        callJson("HLRouter", "pushUrl", Uri.encode("legalapp://im/chat?target=g-7001&title=王先生&tradeId=t-9001"));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("王先生", ((JSONObject) chat.getSerializableExtra("params")).getString("title"));
    }

    @Test
    public void navigatorPopsTheTopPages() {
        // Two activities are built on top of page, so popping two must finish them both and leave
        // page running.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Activity third = Robolectric.buildActivity(Activity.class).setup().get();
        callSync("HLNavigatiorModule", "popPagesWithCount", 2);
        assertFalse(page.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
    }

    @Test
    public void modalToastShowsTheTextAndAlertAnswersTheButtonPressed() {
        // The toast is shown as a dialog, and its title view holds the text.
        callSync("HLModal", "toast", json("{\"type\":\"success\",\"text\":\"已保存\",\"delay\":1}"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
        assertEquals("已保存", title.getText().toString());

        Answers answers = new Answers();
        // The alert is built in the page's window, so its buttons are found through the decor
        // view, and the button pressed comes back through Answers.
        WXSDKEngine.callModuleMethod(page, "HLModal", "showAlert", json("{\"title\":\"提示\",\"message\":\"放弃订单？\",\"okText\":\"是\",\"cancelText\":\"否\"}"), answers);
        View decor = page.getWindow().getDecorView();
        decor.findViewById(R.id.negative_btn).performClick();
        // Pressing the negative button answers index 0.
        assertEquals(0, ((JSONObject) answers.first()).getIntValue("index"));
    }

    @Test
    public void documentPickerAnswersAPickedPdfAndRejectsOtherFiles() throws Exception {
        // Granted first, so the picker opens straight away.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Answers answers = new Answers();
        WXSDKEngine.callModuleMethod(page, "HLDocument", "showPDFDocumentPicker", answers);
        // Looked up after the call, so the result goes to the instance whose context is page.
        WXSDKInstance instance = instanceOfPage();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", picker.getType());

        // Both files are empty, so only their names differ; the .txt one gets the error toast and
        // no callback.
        File notPdf = data.newFile("notes.txt");
        instance.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notPdf)));
        assertEquals("请选择正确的PDF文件", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.got.isEmpty());

        File pdf = data.newFile("contract.pdf");
        instance.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // The .pdf one is answered with its path under fileName.
        assertEquals(pdf.getPath(), ((JSONObject) answers.first()).getString("fileName"));

        callSync("HLDocument", "previewPDFDocument", pdf.getPath());
        Intent preview = shadowOf(page).getNextStartedActivity();
        // Skips started intents without a component until the explicit PdfActivity start.
        while (preview.getComponent() == null) {
            preview = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(PdfActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(pdf.getPath(), preview.getStringExtra("url"));
    }

    @Test
    public void imAnswersTheLastMessageOfTheTargetConversation() {
        // Starts disconnected; the connect further down shows that the callback variant also works
        // on a connected client.
        ChatManager.Instance().disconnect(true, true);
        MessagePayload payload = new MessagePayload();
        payload.type = 1;
        payload.searchableContent = "您好，在吗";
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, "g-42"), "u-1", 1, payload);

        // Cast to Object so the String array is passed as one argument rather than spread as
        // varargs.
        JSONArray models = (JSONArray) JSON.toJSON(call("HLIM", "updateModelsWithTargets", (Object) new String[]{"g-42"}));
        // The digest's des is the message's searchable content.
        assertEquals("您好，在吗", models.getJSONObject(0).getString("des"));
        assertEquals(1, models.getJSONObject(0).getIntValue("direction"));
        JSONArray conversations = (JSONArray) JSON.toJSON(call("HLIM", "getConversations", (Object) null));
        assertEquals("g-42", conversations.getJSONObject(0).getJSONObject("conversation").getString("target"));

        // An empty target array is answered with null, while a target with no conversation (next
        // test) gets an empty list.
        assertNull(call("HLIM", "updateModelsWithTargets", (Object) new String[0]));

        ChatManager.Instance().connect("im-1", "imt-1");
        // Waits until the status reads 1 before the second message arrives.
        idleUntil(() -> ChatManager.Instance().getConnectionStatus() == 1);
        payload.searchableContent = "合同已发送";
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, "g-43"), "u-2", 1, payload);
        Answers answers = new Answers();
        WXSDKEngine.callModuleMethod(page, "HLIM", "imModelsWithTargets", new String[]{"g-42", "g-43"}, answers);
        idleUntil(() -> answers.got.size() == 2);
        // The two digests are joined and searched, so the check holds whichever callback came
        // first.
        String digests = JSON.toJSONString(answers.got.get(0)[0]) + JSON.toJSONString(answers.got.get(1)[0]);
        assertTrue(digests, digests.contains("您好，在吗") && digests.contains("合同已发送"));
    }

    @Test
    public void imAnswersATargetWithoutAConversationAndTheGroupIdsOfAnObject() {
        ChatManager.Instance().disconnect(true, true);
        assertEquals(0, ((JSONArray) JSON.toJSON(call("HLIM", "updateModelsWithTargets", (Object) new String[]{"g-new"}))).size());

        MessagePayload payload = new MessagePayload();
        payload.type = 1;
        payload.searchableContent = "您好，在吗";
        ChatManager.Instance().receiveMessage(new Conversation(Conversation.ConversationType.Group, "g-42"), "u-1", 1, payload);
        Answers answers = new Answers();
        // Called on a plain module with a JSON object: the ids are read from imGroupIds, and the
        // list comes back through the callback.
        new HLModule().updateModelsWithTargets(json("{\"imGroupIds\":[\"g-42\"]}"), answers);
        assertEquals("您好，在吗", ((JSONArray) JSON.toJSON(answers.first())).getJSONObject(0).getString("des"));
    }

    @Test
    public void pushSettingOpensTheAppDetailsWhereNoNotificationSettingsScreenIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, an intent that no known activity resolves fails to start, so
        // only the app-details screen registered below can open.
        shadowOf(app).checkActivities(true);
        ComponentName details = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(details);
        IntentFilter filter = new IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(details, filter);

        callSync("obtevia", "goToSystemPushSetting");

        Intent opened = shadowOf(page).getNextStartedActivity();
        // Skips any other started intents until the app-details one.
        while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(opened.getAction())) {
            opened = shadowOf(page).getNextStartedActivity();
        }
        // The details screen is aimed at this app through a package: URI.
        assertEquals("package:" + page.getPackageName(), opened.getDataString());
    }

    @Test
    public void versionUpdateShowsTheAnnouncedUpdateAndAsksForTheInstallRight() {
        eeuiVersionUpdate.checkUpdate(json("{\"title\":\"2.4.0\",\"content\":\"修复问题\",\"can_cancel\":true,\"url_android\":\"\"}"));
        assertEquals("2.4.0", callSync("versionUpdate", "getTitle"));
        assertEquals("修复问题", callSync("versionUpdate", "getContent"));
        assertEquals(true, callSync("versionUpdate", "canCancel"));

        // Without install permission, startUpdate shows a CustomDialog; once installs are allowed,
        // the same call ends in the up-to-date toast.
        callSync("versionUpdate", "startUpdate");
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        shadowOf(page.getPackageManager()).setCanRequestPackageInstalls(true);
        callSync("versionUpdate", "startUpdate");
        assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void analyticsEventCarriesTheSpmAndThePageParams() {
        // The event id, page params and spm are passed separately, and the recorded event is the
        // id followed by one JSON object of attributes.
        callSync("HLAnalytics", "analyticsOnEvent", "HL_APP-LS_MSG-IM_DT_UserAvatar_CK", json("{\"lawyerId\":9}"), "0000-1001");
        String event = MobclickAgent.getEvents().get(MobclickAgent.getEvents().size() - 1);
        assertTrue(event.startsWith("event:HL_APP-LS_MSG-IM_DT_UserAvatar_CK {"));
        JSONObject attributes = json(event.substring(event.indexOf('{')));
        assertEquals("0000-1001", attributes.getString("spm"));
        assertEquals(9, attributes.getIntValue("lawyerId"));
        // pvid is not among the arguments, so the module adds it.
        assertNotNull(attributes.getString("pvid"));
    }

    /**
     * Keeps the last matching instance, and returns null if no instance has page as its context.
     */
    private WXSDKInstance instanceOfPage() {
        WXSDKInstance found = null;
        for (WXSDKInstance instance : WXSDKEngine.getInstances()) {
            if (instance.getContext() == page) {
                found = instance;
            }
        }
        return found;
    }

    /** The JDK's own AES/CBC/PKCS5Padding under Config.AESKEY (its first 16 bytes as the IV). */
    private static String decrypt(String aes) throws Exception {
        // The IV is the first 16 of these same key bytes.
        byte[] key = Config.AESKEY.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        // The MIME decoder accepts line breaks in the base64 answer, which the basic decoder would
        // reject.
        return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(aes)), StandardCharsets.UTF_8);
    }
}
