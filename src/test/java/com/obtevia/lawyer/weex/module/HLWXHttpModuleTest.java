/*
 * Calls the HLRequest Weex module through callJson, inherited from WeexPage, and checks each
 * answer against what the file-backed stub backend received or stored. It covers gateway methods,
 * absolute-URL and version calls, and cloud-storage uploads of PDFs, files, source files, ID cards
 * and OBS images. File and APK downloads are covered too, along with credential expiry and storage
 * refusals. Stub answers are written with answer at the path a request uses, request and requests
 * read back the calls the backend logged, and uploads maps each stored object's path to its bytes.
 * Two tests start their own HttpServer for answers the file stub cannot give: a 403 with an error
 * body, and a response without a length.
 */
package com.obtevia.lawyer.weex.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.Config;
import com.obtevia.lawyer.utils.FileDownloadManager;
import com.obtevia.lawyer.utils.RxDownloadUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import backend.BackendServer;

import io.reactivex.observers.TestObserver;

import kotlin.Unit;

public class HLWXHttpModuleTest extends WeexPage {
    /**
     * A credential answer shared by the OSS token stubs; a test that needs the keys spelled
     * differently writes its own.
     */
    private static final String TOKEN = "{\"data\":{\"accessKeyId\":\"ak\",\"accessKeySecret\":\"sk\",\"securityToken\":\"st\"}}";

    @Test
    public void eachGatewayMethodCallsItsGatewayAndAnswersTheBody() throws Exception {
        String[] methods = {"GetBaseInfo baseinfo", "PostBaseInfo baseinfo", "GetObteViaUser userapi", "PostObteViaUser userapi",
                "GetOneCase onecase", "PostOneCase onecase", "GetEntrustcase entrustcase", "PostEntrustcase entrustcase",
                "GetComments comment", "PostComments comment", "GetCustomer Customer", "PostCustomer Customer",
                "GetSendMessage sendmessage", "PostSendMessage sendmessage", "GetAppAbout appabout", "PostAppAbout appabout",
                "GetTrade tradeapi", "PostTrade tradeapi", "GetXiaoChengXu xiaochengxu", "PostXiaoChengXu xiaochengxu",
                "GetTradeStatistic tradestatisticapi", "PostTradeStatistic tradestatisticapi", "GetIpArea IpArea",
                "GetAccount accountapi", "PostAccount accountapi", "PostPaidConsultationAdmin paidconsultationadmin"};
        for (String entry : methods) {
            // Each entry is a method stem and a gateway: GetBaseInfo baseinfo becomes
            // requestGetBaseInfoApi, expected at /baseinfo/api/echo.
            String method = "request" + entry.split(" ")[0] + "Api";
            String gateway = entry.split(" ")[1];
            // The stub answers with its own gateway name, so a method routed to the wrong gateway
            // gets the wrong data and fails the first check.
            answer(gateway + "/api/echo.json", "{\"data\":\"" + gateway + "\"}");
            JSONObject answer = callJson("HLRequest", method, "/api/echo", json("{\"page\":2}"));

            // The module wraps the backend body under data, so the stub's own data sits at
            // data.data.
            assertEquals(method, gateway, answer.getJSONObject("data").getString("data"));
            BackendServer.Call call = request("/" + gateway + "/api/echo");
            if (method.startsWith("requestGet")) {
                // Get methods put the params in the query string, here page=2; the post branch
                // instead expects them in the JSON body.
                assertEquals("GET /" + gateway + "/api/echo?page=2", call.method + " " + call.path);
            } else {
                assertEquals("POST /" + gateway + "/api/echo", call.method + " " + call.path);
                assertEquals(2, JSON.parseObject(call.body).getIntValue("page"));
            }
        }
    }

    @Test
    public void failuresAndAbsoluteUrlsAreAnsweredLikeGatewayCalls() throws Exception {
        // The failure stub only carries msg; the module must report isSuccess false and pass that
        // message through.
        answer("tradeapi/api/lawyer/startService.500.json", "{\"msg\":\"服务繁忙\"}");
        JSONObject failed = callJson("HLRequest", "requestPostTradeApi", "/api/lawyer/startService", null);
        assertFalse(failed.getBooleanValue("isSuccess"));
        assertEquals("服务繁忙", failed.getString("msg"));

        answer("feeds/coupons.json", "[{\"id\":1}]");
        // An absolute URL is used as given rather than joined to a gateway, and the params still
        // land in the query, city=3.
        JSONObject feed = callJson("HLRequest", "requestGetUrl", backend.url() + "/feeds/coupons.json", json("{\"city\":3}"));
        assertEquals(1, feed.getJSONArray("data").getJSONObject(0).getIntValue("id"));
        assertEquals("/feeds/coupons.json?city=3", request("/feeds/").path);

        answer("ver/android/app_lastestVersion_android.json", "{\"versionCode\":240}");
        assertEquals(240, callJson("HLRequest", "checkVersionUpdate").getJSONObject("data").getIntValue("versionCode"));
    }

    @Test
    public void pdfUploadPutsTheBytesInStorageAndAnswersTheirUrl() throws Exception {
        // The info answer decides where the PDF goes: fileUrl, then objectKey and fileName, give
        // backend/obtevia-private/invoice/i-1.pdf.
        answer("accountapi/api/lawyer/getOssInvoiceCardInfo.json", "{\"data\":[{\"callBack\":\"\",\"fileUrl\":\"" + backend.url()
                + "/obtevia-private\",\"objectKey\":\"invoice/\",\"fileName\":\"i-1.pdf\"}]}");
        answer("accountapi/api/lawyer/getOssToken.json", TOKEN);
        File pdf = data.newFile("invoice.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 invoice".getBytes(StandardCharsets.UTF_8));

        JSONObject answer = callJson("HLRequest", "uploadPdfsApi", (Object) new String[]{pdf.getPath()});

        assertTrue(answer.getBooleanValue("isSuccess"));
        assertEquals(backend.url() + "/obtevia-private/invoice/i-1.pdf", answer.getJSONArray("data").getString(0));
        // The stored bytes must match the file exactly, so the PDF is sent unaltered.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), backend.uploads().get("/obtevia-private/invoice/i-1.pdf"));
    }

    /**
     * Native graphics are needed so the card bitmap really compresses to a PNG that the module can
     * then turn into JPEG bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fileSourceFileAndIdCardUploadsLandInTheirBuckets() throws Exception {
        answer("appabout/api/2.0/Common/OssUploadConfig.json", "{\"data\":{\"token\":\"st\",\"accessKeyId\":\"ak\","
                + "\"accessKeySecret\":\"sk\",\"bucketName\":\"obtevia-private\",\"subPath\":\"files/\"}}");
        answer("casemanage/api/lawyerApp/ossProperties.json", "{\"data\":{\"securityToken\":\"st\",\"accessKeyId\":\"ak\","
                + "\"accessKeySecret\":\"sk\",\"bucketName\":\"case-files\",\"objectKey\":\"src/\"}}");
        answer("accountapi/api/cxt/getOssIdCardInfo.json", "{\"data\":{\"frontFileName\":\"front.jpg\",\"versoFileName\":\"back.jpg\","
                + "\"callBack\":\"\",\"objectName\":\"idcard/7/\"}}");
        // This token answer spells its keys with capitals, unlike TOKEN.
        answer("accountapi/api/lawyer/getOssToken.json", "{\"data\":{\"AccessKeyId\":\"ak\",\"AccessKeySecret\":\"sk\",\"SecurityToken\":\"st\"}}");
        File doc = data.newFile("contract.docx");
        Files.write(doc.toPath(), "contract".getBytes(StandardCharsets.UTF_8));
        byte[] bytes = Files.readAllBytes(doc.toPath());

        // With 1 as the first argument the file is stored under the config's subPath with a
        // numeric name and its original extension, such as files/123.docx in bucket
        // obtevia-private.
        String file = callJson("HLRequest", "uploadFilesApi", 1, new String[]{doc.getPath()}).getJSONArray("data").getString(0);
        assertTrue(file, file.matches("files/\\d+\\.docx"));
        assertArrayEquals(bytes, backend.uploads().get("/obtevia-private/" + file));

        JSONObject source = callJson("HLRequest", "uploadSourceFilesApi", new String[]{doc.getPath()}, "contract.docx");
        // Source files keep the name the caller passes, under objectKey src/ in the case-files
        // bucket.
        assertEquals("src/contract.docx", source.getJSONArray("data").getString(0));
        assertArrayEquals(bytes, backend.uploads().get("/case-files/src/contract.docx"));

        File photo = data.newFile("card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1280 by 800 PNG gives the upload a real image to compress.
            Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With false the module uses the verso file name, so the card lands at idcard/7/back.jpg.
        JSONObject card = callJson("HLRequest", "uploadCardsApiWithFilePath", new String[]{photo.getPath()}, false);
        assertEquals("idcard/7/back.jpg", card.getJSONArray("data").getString(0));
        // compressed: JPEG bytes, not the PNG
        byte[] sent = backend.uploads().get("/obtevia-private/idcard/7/back.jpg");
        // 0xFF 0xD8 is the JPEG start-of-image marker, which a PNG never begins with.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(sent, 2));
    }

    @Test
    public void obsUploadStoresEachImageUnderTheTokensBucketAndPath() throws Exception {
        answer("ajt/api/obs/sessionToken.json", "{\"data\":{\"basePath\":\"case/img\",\"bucketName\":\"obs-case\",\"endpoint\":\""
                + backend.url() + "\",\"credential\":{\"access\":\"a\",\"secret\":\"s\",\"securitytoken\":\"t\"}}}");
        File first = data.newFile("evidence-1.png");
        File second = data.newFile("evidence-2.png");
        Files.write(first.toPath(), "photo 1".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "photo 2".getBytes(StandardCharsets.UTF_8));

        // The endpoint in the token answer points at the stub, so the OBS client uploads there.
        JSONObject answer = callJson("HLRequest", "OBSUploadImgs", (Object) new String[]{first.getPath(), second.getPath()});

        JSONArray keys = answer.getJSONArray("data");
        // Two distinct keys show that files uploaded in one call do not overwrite each other, even
        // with generated names.
        assertEquals(2, new HashSet<>(keys).size());
        for (Object key : keys) {
            // Keys are basePath plus a numeric name ending in .jpg, whatever the source extension,
            // stored under the bucket obs-case.
            assertTrue((String) key, ((String) key).matches("case/img/\\d+\\.jpg"));
            assertTrue(backend.uploads().get("/obs-case/" + key).length > 0);
        }
    }

    @Test
    public void imageUploadOfAMissingFileAnswersAFailure() throws Exception {
        answer("oss/api/oss/obtevia/getOssFileInfo.json", "{\"data\":[{\"callBack\":\"\",\"photoUrl\":\"" + backend.url()
                + "/upload-66law-cn\",\"objectKey\":\"imgs/\",\"fileName\":\"p.png\"}]}");
        answer("oss/api/oss/obtevia/getOssToken.json", TOKEN);

        // The file does not exist, so nothing may reach storage and the answer must be a failure.
        JSONObject answer = callJson("HLRequest", "uploadImgsApi", 2, new String[]{data.getRoot() + "/gone.png"});

        assertFalse(answer.getBooleanValue("isSuccess"));
        assertTrue(backend.uploads().isEmpty());
    }

    @Test
    public void downloadsAnswerWhetherTheFileWasSaved() throws Exception {
        // nanoTime makes the name unique, so a file left by an earlier run cannot satisfy the
        // comparison.
        String name = "brief-" + System.nanoTime() + ".pdf";
        File served = answer("files/" + name, "%PDF-1.4 brief");
        JSONObject file = callJson("HLRequest", "downloadFile", backend.url() + "/files/" + name);
        assertTrue(file.getBooleanValue("isSuccess"));
        // data carries the local path the module saved to; its bytes must equal what was served.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(file.getString("data")).toPath()));
        assertFalse(callJson("HLRequest", "downloadFile", backend.url() + "/files/missing-" + name).getBooleanValue("isSuccess"));

        // The APK is a body of 64 × 1024 bytes, saved under the fixed name hualvlawyer.apk in
        // Config.CACHE.
        File apk = answer("dist/app.apk", new byte[64 * 1024]);
        assertTrue(callJson("HLRequest", "downloadApk", backend.url() + "/dist/app.apk").getBooleanValue("isSuccess"));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(Config.CACHE, "hualvlawyer.apk").toPath()));
        assertFalse(callJson("HLRequest", "downloadApk", backend.url() + "/dist/gone.apk").getBooleanValue("isSuccess"));
    }

    @Test
    public void uploadRefusedByTheStorageAnswersAFailureAndShowsTheStoragesReason() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when obtevia.server is
        // set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Every PUT, the storage upload, is refused with 403 and an XML error; other paths get
            // the token or the info with an empty fileUrl.
            boolean put = "PUT".equals(exchange.getRequestMethod());
            byte[] body = (put ? "<Error><Code>AccessDenied</Code><Message>Bucket is read only</Message></Error>"
                    : exchange.getRequestURI().getPath().endsWith("getOssToken") ? TOKEN
                    : "{\"data\":[{\"callBack\":\"\",\"fileUrl\":\"\",\"objectKey\":\"invoice/\",\"fileName\":\"i-1.pdf\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(put ? 403 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("obtevia.server", "http://127.0.0.1:" + server.getAddress().getPort());
        File pdf = data.newFile("invoice.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 invoice".getBytes(StandardCharsets.UTF_8));

        assertFalse(callJson("HLRequest", "uploadPdfsApi", (Object) new String[]{pdf.getPath()}).getBooleanValue("isSuccess"));
        // The storage's Message text must reach a toast, which may come after the answer, hence
        // the idle loop.
        idleUntil(() -> "Bucket is read only".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        server.stop(0);
    }

    @Test
    public void sourceFileUploadOfAMissingFileAnswersAFailure() throws Exception {
        answer("casemanage/api/lawyerApp/ossProperties.json", "{\"data\":{\"securityToken\":\"st\",\"accessKeyId\":\"ak\","
                + "\"accessKeySecret\":\"sk\",\"bucketName\":\"case-files\",\"objectKey\":\"src/\"}}");

        // The properties stub alone is enough here; with a missing file no upload may be made.
        JSONObject answer = callJson("HLRequest", "uploadSourceFilesApi", new String[]{data.getRoot() + "/gone.docx"}, "gone.docx");

        assertFalse(answer.getBooleanValue("isSuccess"));
        assertTrue(backend.uploads().isEmpty());
    }

    @Test
    public void pdfUploadAfterAnImageUploadFetchesNewCredentialsForItsExpiredOnes() throws Exception {
        // left by a PDF upload more than 20 minutes ago
        SharedPreferencesUtil.Save("pdfAccessKeyId", "old-ak");
        SharedPreferencesUtil.Save("pdfAccessKeySecret", "old-sk");
        SharedPreferencesUtil.Save("pdfSecurityToken", "old-st");
        // One millisecond in the past marks the saved PDF credentials as expired.
        SharedPreferencesUtil.Save("pdfOverdue", System.currentTimeMillis() - 1);
        answer("oss/api/oss/obtevia/getOssFileInfo.json", "{\"data\":[{\"callBack\":\"\",\"photoUrl\":\"" + backend.url()
                + "/upload-66law-cn\",\"objectKey\":\"imgs/\",\"fileName\":\"p.png\"}]}");
        answer("oss/api/oss/obtevia/getOssToken.json", TOKEN);
        File photo = data.newFile("photo.png");
        Files.write(photo.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        // The image upload runs first; the PDF upload after it must still fetch credentials of its
        // own.
        callJson("HLRequest", "uploadImgsApi", 2, new String[]{photo.getPath()});

        answer("accountapi/api/lawyer/getOssInvoiceCardInfo.json", "{\"data\":[{\"callBack\":\"\",\"fileUrl\":\"" + backend.url()
                + "/obtevia-private\",\"objectKey\":\"invoice/\",\"fileName\":\"i-1.pdf\"}]}");
        answer("accountapi/api/lawyer/getOssToken.json", TOKEN);
        File pdf = data.newFile("invoice.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 invoice".getBytes(StandardCharsets.UTF_8));

        assertTrue(callJson("HLRequest", "uploadPdfsApi", (Object) new String[]{pdf.getPath()}).getBooleanValue("isSuccess"));
        // The logged call to the PDF token path shows that fresh credentials were requested
        // instead of the old-ak set.
        assertNotNull(request("/accountapi/api/lawyer/getOssToken"));
    }

    @Test
    public void imageUploadAnswersAFailureWhenTheTokenAnswerHasNoCredentials() throws Exception {
        // credentials of an earlier upload, expired
        SharedPreferencesUtil.Save("accessKeyId", "old-ak");
        SharedPreferencesUtil.Save("overdue", System.currentTimeMillis() - 1);
        answer("oss/api/oss/obtevia/getOssFileInfo.json", "{\"data\":[{\"callBack\":\"\",\"photoUrl\":\"" + backend.url()
                + "/upload-66law-cn\",\"objectKey\":\"imgs/\",\"fileName\":\"p.png\"}]}");
        // The token answer has no data, only a msg.
        answer("oss/api/oss/obtevia/getOssToken.json", "{\"msg\":\"凭证服务繁忙\"}");
        File photo = data.newFile("photo.png");
        Files.write(photo.toPath(), "photo".getBytes(StandardCharsets.UTF_8));

        for (int i = 1; i <= 2; i++) {
            assertFalse(callJson("HLRequest", "uploadImgsApi", 2, new String[]{photo.getPath()}).getBooleanValue("isSuccess"));
            // After attempt i exactly i token requests are logged: a failed token answer is not
            // kept, so every upload asks again.
            assertEquals(i, backend.requests().stream().filter(call -> call.path.endsWith("/getOssToken")).count());
        }
        assertTrue(backend.uploads().isEmpty());
    }

    @Test
    public void downloadsWithoutANameOrALengthOrInTheBackgroundRunToTheEnd() throws Exception {
        File served = answer("files/brief", "%PDF-1.4 brief");
        // Written from the download's callback: index 0 holds the saved path and index 1 a flag
        // that marks the callback as run.
        String[] saved = {null, null};
        // With an empty name the download must still save the file and hand its path to the
        // callback.
        FileDownloadManager.INSTANCE.download(backend.url() + "/files/brief", "", path -> {
            saved[0] = path;
            saved[1] = "done";
            return Unit.INSTANCE;
        });
        idleUntil(() -> saved[1] != null);
        assertNotNull(saved[0]);
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(saved[0]).toPath()));

        File apk = answer("dist/app.apk", new byte[64 * 1024]);
        RxDownloadUtil.Builder background = new RxDownloadUtil.Builder(backend.url() + "/dist/app.apk", "background.apk");
        // Manual update mode is the background path; the observer must still complete and the file
        // must hold all 65536 bytes.
        background.getRxDownloadUtil().setUpdateManual(true);
        TestObserver<String> manual = new TestObserver<>();
        background.downloadFile(manual);
        idleUntil(manual::isTerminated);
        manual.assertComplete();
        assertEquals(apk.length(), new File(Config.CACHE, "background.apk").length());

        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // no length: sent in chunks
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[64 * 1024]);
            }
        });
        chunked.start();
        TestObserver<String> progress = new TestObserver<>();
        // Without a length the total is unknown, so each progress value is checked to stay a whole
        // number from 0 to 100.
        new RxDownloadUtil.Builder("http://127.0.0.1:" + chunked.getAddress().getPort() + "/app.apk", "chunked.apk").downloadFile(progress);
        idleUntil(progress::isTerminated);
        chunked.stop(0);
        progress.assertComplete();
        for (String percent : progress.values()) {
            assertTrue(percent, Integer.parseInt(percent) >= 0 && Integer.parseInt(percent) <= 100);
        }
        // All 65536 bytes must be written even though no length was announced.
        assertEquals(64 * 1024, new File(Config.CACHE, "chunked.apk").length());
    }
}
