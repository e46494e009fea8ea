/*
 * Drives the chat screen opened through the /pages/im/chat route under Robolectric, against a
 * local BackendServer whose replies are files written under a temporary folder. It checks the
 * input panel's extension slots, the order sheets those extensions open, and the message holders
 * for images, stickers and files. Each test starts the backend and chat client in setUp, opens the
 * screen with open(), then works through helpers that find extension slots by title and lay popups
 * and lists out at a fixed 1080 by 1920 size so their rows exist. Helpers poll with waitFor until
 * asynchronous sends or downloads reach the message adapter. Every test must call open(), because
 * tearDown destroys the controller that open() sets, and answer() must run before the click that
 * makes the request it serves.
 */
package cn.brimetec.chat.kit.conversation.ext;

import static cn.brimetec.chat.kit.conversation.ConversationActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.ViewPager;

import cn.brimetec.chat.app.Config;
import cn.brimetec.chat.kit.conversation.ConversationActivity;
import cn.brimetec.chat.kit.conversation.ConversationMessageAdapter;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExtPagerAdapter;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.conversation.message.viewholder.ExampleRichNotificationMessageContentViewHolder;
import cn.brimetec.chat.kit.conversation.message.viewholder.FileMessageContentViewHolder;
import cn.brimetec.chat.kit.conversation.message.viewholder.ImageMessageContentViewHolder;
import cn.brimetec.chat.kit.mm.MMPreviewActivity;
import cn.brimetec.chat.kit.third.utils.UIUtils;
import cn.brimetec.chat.kit.utils.DownloadManager;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.MediaMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.StickerMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessagePayload;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.global.MyApplication;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.adapter.ServicingOrderAdapter;
import com.obtevia.lawyer.base.BaseRecyclerHolder;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import backend.BackendServer;

/**
 * The input panel's extensions and the kit's media holders, on the chat screen of route /pages/im/chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationExtsTest {
    /**
     * One order shared by the order-list answers; tests make a second order by replacing "t7" with
     * "t8", and add fields by replacing "}", which only works because this JSON has exactly one
     * closing brace.
     */
    private static final String ORDER = "{\"tradeId\":\"t7\",\"imGroupId\":\"g1\",\"userId\":\"u1\",\"type\":\"IMAGE_TEXT_CONSULT\","
            + "\"state\":\"SERVICE_ING\",\"questionType\":\"LABOR\",\"createTime\":\"0\",\"allowAssign\":false}";
    /**
     * A fresh folder per test: it is the backend's root, so answer() files there become replies,
     * and it also holds picked files.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;
    private ActivityController<ConversationActivity> controller;
    private ConversationActivity activity;
    /**
     * Group g1 matches the target that open() passes, so payloads given to receive() land in the
     * chat that is on screen.
     */
    private final Conversation conversation = new Conversation(Conversation.ConversationType.Group, "g1", 0);

    @Before
    public void setUp() throws Exception {
        // Files that answer() later writes under this root are what the tests expect as the
        // backend's replies.
        backend = BackendServer.start(data.getRoot(), 0);
        // Set before the client is initialised so it points at this backend, and cleared in
        // tearDown so a later test does not inherit a stopped server's address.
        System.setProperty("obtevia.server", backend.url());
        ((MyApplication) RuntimeEnvironment.getApplication()).initWfc();
        // Drops any session left from an earlier test before connecting again as lawyer-1.
        ChatManager.Instance().disconnect(true, true);
        ChatManager.Instance().connect("lawyer-1", "im-token");
        // Granted up front so the camera, recorder and file pickers open without a permission
        // request stopping the flow.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Runs the lifecycle backwards on the controller set by open(); a test that never called
        // open() would fail here on a null controller.
        controller.pause().stop().destroy();
        backend.stop();
        System.clearProperty("obtevia.server");
    }

    @Test
    public void theRegisteredExtensionsAreListedAndAnExtensionViewStaysUntilReset() {
        open();
        View area = openExtensions();
        // Only the visible slots of the first page are read, row by row, so this pins both which
        // extensions are registered and their order.
        assertEquals(Arrays.asList("服务交付", "发送图片", "拍摄", "文件", "邀请评价", "订单完成", "服务推荐", "Example"), titles());

        // Example swaps the pager for its own view inside the same area, which is why the pager is
        // GONE but the area stays.
        ext("Example").performClick();
        View pager = activity.findViewById(R.id.extViewPager);
        assertEquals(View.GONE, pager.getVisibility());
        // While an extension's own view is shown, a touch on the message list must not close the
        // area.
        touchList();
        assertEquals(View.VISIBLE, area.getVisibility());
        // The extension's own button resets the area: its view is removed and the pager comes
        // back, so the next touch on the list closes the area as usual.
        area.findViewById(R.id.button).performClick();
        assertNull(area.findViewById(R.id.button));
        assertEquals(View.VISIBLE, pager.getVisibility());
        touchList();
        assertEquals(View.GONE, area.getVisibility());

        // a back press closes the open area, not the screen
        openExtensions();
        activity.onBackPressed();
        assertEquals(View.GONE, area.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imageShotAndFileAreSentAndEachResultReachesTheExtensionThatAsked() throws Exception {
        // The image picker is expected to find its pictures in the public Pictures directory, so
        // both files are put there.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        writeImage(new File(pictures, "pick.png"), 300, 200);
        // A second picture given by fixed bytes under a .gif name; the test expects it to be sent
        // as a sticker, not as an image.
        Files.write(new File(pictures, "smile.gif").toPath(), HexFormat.of().parseHex("47494638396101000100800000000000ffffff21f90401000000002c00000000010001000002024401003b"));
        Robolectric.buildActivity(Activity.class).create(); // the page the chat was opened from: the picker's host
        open();
        View area = openExtensions();
        ext("发送图片").performClick();
        // Both sends must reach Sent status, since sent() ignores messages that are still pending.
        waitFor(() -> sent(ImageMessageContent.class) == 1 && sent(StickerMessageContent.class) == 1);
        assertEquals(View.GONE, area.getVisibility());
        // The two messages may arrive in either order, so each row is checked by its content type:
        // a sticker needs the rich notification holder, an image needs a thumbnail and the image
        // holder.
        for (int i = 0; i < 2; i++) {
            MessageContent content = adapter().getItem(i).message.content;
            assertTrue(content instanceof StickerMessageContent ? holder(i) instanceof ExampleRichNotificationMessageContentViewHolder
                    : ((ImageMessageContent) content).getThumbnail() != null && holder(i) instanceof ImageMessageContentViewHolder);
        }

        openExtensions();
        ext("拍摄").performClick();
        // The shot extension starts the recorder for a result; its intent is kept so the result
        // can be routed back through it.
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordedActivity.class.getName(), shot.intent.getComponent().getClassName());
        // The recorder runs its full lifecycle with the chat's intent, and whatever result it sets
        // is handed back unchanged.
        Activity recorder = Robolectric.buildActivity(RecordedActivity.class, shot.intent).setup().get();
        Intent result = shadowOf(recorder).getResultIntent();
        // Passing the original request intent lets the chat route the result to the extension that
        // asked, not to the image or file one.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, result);
        waitFor(() -> sent(ImageMessageContent.class) == 2);
        // The shot is sent from a copy under PHOTO_SAVE_DIR, and the next line proves the
        // recorder's own file at intent_path was removed afterwards.
        assertTrue(((MediaMessageContent) last().message.content).localPath.startsWith(Config.PHOTO_SAVE_DIR));
        assertFalse(new File(result.getStringExtra("intent_path")).exists());

        openExtensions();
        ext("文件").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File brief = data.newFile("brief.txt");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(brief)));
        waitFor(() -> sent(FileMessageContent.class) == 1);
        assertEquals("brief.txt", ((FileMessageContent) last().message.content).getName());
        // The newest row is laid out to check that a sent file is shown with the file holder.
        assertTrue(holder(adapter().getItemCount() - 1) instanceof FileMessageContentViewHolder);
    }

    @Test
    public void evaluateAndFinishOrderSendTheirCardsThroughTheBackend() throws Exception {
        // Answer files carry a .json suffix, while lastRequest matches request paths by prefix
        // without it.
        answer("lawyerapp/order/getCanEvaluateOrderList.json", "{\"data\":[" + ORDER + "]}");
        answer("tradeapi/api/lawyer/sendImCustomMessage.json", "{}");
        open();
        checkTheOrderAndConfirm("邀请评价");
        // The custom message request body is the card itself; for 邀请评价 its code is PINGJIA and it
        // carries the checked order's tradeId.
        JSONObject card = JSONObject.parseObject(lastRequest("/tradeapi/api/lawyer/sendImCustomMessage").body);
        assertEquals("PINGJIA", card.getString("code"));
        assertEquals("t7", card.getString("tradeId"));

        // Written only now, because the 订单完成 sheet loads its orders by the chat's group id rather
        // than from the evaluate list.
        answer("lawyerapp/order/getOrderByImGroupId.json", "{\"data\":[" + ORDER + "]}");
        checkTheOrderAndConfirm("订单完成");
        card = JSONObject.parseObject(lastRequest("/tradeapi/api/lawyer/sendImCustomMessage").body);
        assertEquals("CONFIRMFINISH", card.getString("code"));
        assertEquals("u1", card.getString("userId"));
        // The group-id query must ask for orders in SERVICE_ING state, the state the finish card
        // applies to.
        assertTrue(lastRequest("/lawyerapp/order/getOrderByImGroupId").body.contains("SERVICE_ING"));
    }

    @Test
    public void anOrderRowReusedForAnotherOrderShowsThatOrdersOwnChoice() throws Exception {
        // Two orders, t7 and t8, so one row view can be rebound between them.
        answer("lawyerapp/order/getCanEvaluateOrderList.json", "{\"data\":[" + ORDER + "," + ORDER.replace("t7", "t8") + "]}");
        open();
        openExtensions();
        ext("邀请评价").performClick();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        View sheet = app.getLatestPopupWindow().getContentView();
        // Measuring and laying out the sheet makes the RecyclerView create its rows; before layout
        // findViewHolderForAdapterPosition returns null.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        RecyclerView orders = sheet.findViewById(R.id.recyclerView);
        BaseRecyclerHolder row = (BaseRecyclerHolder) orders.findViewHolderForAdapterPosition(0);
        // Checks order t7 through the first row.
        row.itemView.findViewById(R.id.ll_order_content).performClick();

        // the list scrolls and hands the first row's view to the second order, then back
        ((ServicingOrderAdapter) orders.getAdapter()).onBindViewHolder(row, 1);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.cb)).isChecked());
        ((ServicingOrderAdapter) orders.getAdapter()).onBindViewHolder(row, 0);
        assertTrue(((CheckBox) row.itemView.findViewById(R.id.cb)).isChecked());
    }

    @Test
    public void theKitHoldersShowReceivedMediaAndActOnATap() throws Exception {
        // Only the file download is answered; the image and sticker URLs point at files that are
        // never written.
        answer("files/contract.pdf", "%PDF-1.4");
        open();
        MessagePayload image = new MessagePayload();
        image.type = 3;
        ByteArrayOutputStream thumb = new ByteArrayOutputStream();
        // A 200 by 100 JPEG goes in as the embedded thumbnail, so the row has a picture without
        // downloading.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, thumb);
        image.binaryContent = thumb.toByteArray();
        // The declared 800 by 400 size, a 2:1 ratio, gives the asserted box: width dip2Px(120) and
        // height half of it, 60 dp.
        image.content = "{\"w\":800,\"h\":400}";
        image.remoteMediaUrl = backend.url() + "/files/photo.jpg";
        receive(image);
        MessagePayload sticker = new MessagePayload();
        sticker.type = 7;
        // The declared 200 by 80 sticker is asserted below to show at 150 dp by 80 dp.
        sticker.content = "{\"w\":200,\"h\":80}";
        sticker.remoteMediaUrl = backend.url() + "/files/smile.gif";
        receive(sticker);
        // A deliverable file: its content names the service, which the row shows as the title with
        // a -交付 suffix.
        receive(file("contract.pdf", "{\"deliverablesType\":\"FILE\",\"deliverablesContent\":\"合同审查\"}"));
        waitFor(() -> adapter().getItemCount() == 3);

        ImageMessageContentViewHolder imageRow = (ImageMessageContentViewHolder) holder(0);
        View imageView = imageRow.itemView.findViewById(R.id.imageView);
        assertEquals(UIUtils.dip2Px(120), imageView.getLayoutParams().width);
        assertEquals(UIUtils.dip2Px(120) / 2, imageView.getLayoutParams().height);
        // Tapping the picture opens the media preview; idling afterwards runs work the tap posted
        // to the main looper.
        imageView.performClick();
        assertEquals(MMPreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();

        ExampleRichNotificationMessageContentViewHolder stickerRow = (ExampleRichNotificationMessageContentViewHolder) holder(1);
        View stickerView = stickerRow.itemView.findViewById(R.id.stickerImageView);
        assertEquals(UIUtils.dip2Px(150), stickerView.getLayoutParams().width);
        assertEquals(UIUtils.dip2Px(80), stickerView.getLayoutParams().height);
        stickerView.performClick();
        assertEquals("TODO", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // recycled: a local sticker, the received one, then the local one again
        File local = data.newFile("local.png");
        writeImage(local, 40, 40);
        UiMessage localSticker = new UiMessage(new Message(new StickerMessageContent(local.getPath()), MessageDirection.Send));
        stickerRow.onBind(localSticker, 1);
        stickerRow.onBind(adapter().getItem(1), 1);
        assertTrue(((ImageView) stickerView).getDrawable() instanceof CircularProgressDrawable);
        stickerRow.onBind(localSticker, 1);
        assertFalse(((ImageView) stickerView).getDrawable() instanceof CircularProgressDrawable);

        View fileRow = holder(2).itemView;
        assertEquals("contract.pdf", ((TextView) fileRow.findViewById(R.id.tv_file_name)).getText().toString());
        // The title comes from deliverablesContent 合同审查 plus the -交付 suffix.
        assertEquals("合同审查-交付", ((TextView) fileRow.findViewById(R.id.tv_deliver_title)).getText().toString());
        // The tap downloads the file from the backend and then opens it with ACTION_VIEW; the test
        // reads the opened path and expects the served bytes.
        fileRow.findViewById(R.id.layout_deliver_file).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFileRowReboundWhileItsDownloadRunsOpensTheTappedFileAndShowsTheNewRowsOwnTitle() throws Exception {
        answer("files/contract.pdf", "%PDF-1.4");
        open();
        receive(file("contract.pdf", "{\"deliverablesType\":\"FILE\",\"deliverablesContent\":\"合同审查\"}"));
        // A plain file with no content JSON, whose row must show the generic 文件 title.
        receive(file("brief.pdf", null));
        waitFor(() -> adapter().getItemCount() == 2);
        // Downloads are saved in FILE_SAVE_DIR as the message uid, a dash, and the file name.
        File tapped = new File(Config.FILE_SAVE_DIR, adapter().getItem(0).message.messageUid + "-contract.pdf");
        File other = new File(Config.FILE_SAVE_DIR, adapter().getItem(1).message.messageUid + "-brief.pdf");

        FileMessageContentViewHolder row = (FileMessageContentViewHolder) holder(0);
        row.itemView.findViewById(R.id.layout_deliver_file).performClick();
        // Rebinding right after the tap while the download of contract.pdf is still running, as a
        // scrolled list would.
        row.onBind(adapter().getItem(1), 1); // scrolled: the holder now shows the other file
        assertEquals("文件", ((TextView) row.itemView.findViewById(R.id.tv_deliver_title)).getText().toString());
        // Polls at most 250 times 20 ms, about 5 seconds, until either file appears, because
        // waitFor alone cannot see the other thread's write.
        for (int i = 0; i < 250 && !tapped.exists() && !other.exists(); i++) {
            Thread.sleep(20); // the download runs on its own thread
        }
        // Runs the completion that the download thread posts back to the main looper, which starts
        // the viewer.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The viewer must open the tapped file even though the holder now shows brief.pdf, and
        // brief.pdf must never have been downloaded.
        assertEquals(tapped.getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(tapped.toPath()), StandardCharsets.UTF_8));
        assertFalse(other.exists());
        // the finished download leaves no manager behind, so a later tap downloads again
        assertFalse(DownloadManager.downloadManagerHashMap.containsKey(backend.url() + "/files/contract.pdf"));
    }

    @Test
    public void aDeliveredFileCarriesTheCheckedFileOrderAlsoWhenTheScreenWasRecreated() throws Exception {
        // Two deliverable orders: t7 with a FILE deliverable named 合同审查 and t8 with a TEXT one
        // named 法律意见.
        answer("lawyerapp/order/getCanDeliverOrderList.json", "{\"data\":[" + ORDER.replace("}", ",\"deliverablesType\":\"FILE\",\"goodsType\":\"FILE\",\"goodsName\":\"合同审查\"}")
                + "," + ORDER.replace("t7", "t8").replace("}", ",\"deliverablesType\":\"TEXT\",\"goodsType\":\"TEXT\",\"goodsName\":\"法律意见\"}") + "]}");
        answer("lawyerapp/order/saveDeliverableInfo.json", "{}");
        open();
        File brief = data.newFile("brief.txt");
        // With both orders checked, the confirm opens pages for each; the helper skips to the file
        // picker, which belongs to the FILE order.
        ShadowActivity.IntentForResult pick = checkDeliverablesAndConfirm(2);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(brief)));
        waitFor(() -> sent(FileMessageContent.class) == 1);
        // The sent file's content carries the FILE order's goodsName as deliverablesContent.
        assertEquals("合同审查", JSONObject.parseObject(((FileMessageContent) last().message.content).getContent()).getString("deliverablesContent"));

        // Only t7 is checked this time, and the picker is left waiting while the screen is
        // rebuilt.
        pick = checkDeliverablesAndConfirm(1);
        // Recreation gives a new activity instance, so the field is refreshed before the result is
        // delivered to it.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // the recreated screen's chat (a new 服务交付) gets the picked file
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(brief)));
        waitFor(() -> sent(FileMessageContent.class) == 2);
        // The recreated screen still knows which order was checked, so the file carries 合同审查
        // again.
        assertEquals("合同审查", JSONObject.parseObject(((FileMessageContent) last().message.content).getContent()).getString("deliverablesContent"));
    }

    @Test
    public void aPageSwipedAwayAndBackShowsItsExtensionsAgain() {
        open();
        openExtensions();
        ConversationExt ext = new ConversationExt() {
            public int priority() {
                return 0;
            }

            public int iconResId() {
                return R.mipmap.im_icon_deliver;
            }

            public String title(Context context) {
                return "服务交付";
            }
        };
        ViewPager pager = activity.findViewById(R.id.extViewPager); // 17 extensions: 3 pages
        // The click listener does nothing; the test looks only at which page views are attached.
        ConversationExtPagerAdapter pages = new ConversationExtPagerAdapter(Collections.nCopies(17, ext), index -> { });
        pager.setAdapter(pages);
        // Without layout the ViewPager creates no pages, and getPagers would have nothing
        // attached.
        layOut(pager);
        // Jumping straight to page 2 without a smooth scroll puts page 0 beyond the default
        // offscreen limit of one, so the pager removes it; going back must add the same cached
        // page view again.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        assertSame(pager, pages.getPagers().get(0).getParent());
    }

    /** Checks the first orders of the 服务交付 sheet, confirms, and returns the file picker that opened. */
    private ShadowActivity.IntentForResult checkDeliverablesAndConfirm(int orders) {
        openExtensions();
        ext("服务交付").performClick();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // An earlier sheet may still be the latest popup, so the wait is for a different window,
        // not just any showing one.
        PopupWindow before = app.getLatestPopupWindow();
        waitFor(() -> app.getLatestPopupWindow() != before && app.getLatestPopupWindow().isShowing());
        View sheet = app.getLatestPopupWindow().getContentView();
        layOut(sheet);
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        // Checks the first given number of orders in list order; the sheet was laid out so those
        // rows exist.
        for (int i = 0; i < orders; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_order_content).performClick();
        }
        sheet.findViewById(R.id.btn_sure).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // Confirming may first start other orders' pages for a result; they are skipped until the
        // file picker, and null is returned if none was started.
        while (pick != null && !Intent.ACTION_GET_CONTENT.equals(pick.intent.getAction())) {
            pick = shadowOf(activity).getNextStartedActivityForResult(); // the other orders' pages
        }
        return pick;
    }

    private void open() {
        // Target g1 matches the field conversation, so received payloads appear in this chat.
        JSONObject params = new JSONObject();
        params.put("target", "g1");
        params.put("tradeId", "t1");
        Application app = RuntimeEnvironment.getApplication();
        // The route starts the chat through the application; the shadow captures that intent,
        // which then builds the controlled activity.
        ARouter.getInstance().build("/pages/im/chat").withSerializable("params", params).navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        activity = controller.get();
        // Runs the work the screen posted while starting, such as loading its messages and
        // extensions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View openExtensions() {
        // The extension icon opens the panel; idling lets posted show work finish before the area
        // is checked.
        activity.findViewById(R.id.extImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View area = activity.findViewById(R.id.extContainerFrameLayout);
        assertEquals(View.VISIBLE, area.getVisibility());
        return area;
    }

    private List<View> slots() {
        List<View> slots = new ArrayList<>();
        // Only the pager's first child is read, so slots on later pages are never found by title.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.extViewPager)).getChildAt(0);
        // The two slot rows are read top then bottom, and hidden slots are skipped, which gives
        // the order titles() compares against.
        for (int row : new int[]{R.id.container_0, R.id.container_4}) {
            ViewGroup rowLayout = page.findViewById(row);
            for (int i = 0; i < rowLayout.getChildCount(); i++) {
                if (rowLayout.getChildAt(i).getVisibility() == View.VISIBLE) slots.add(rowLayout.getChildAt(i));
            }
        }
        return slots;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View slot : slots()) titles.add(((TextView) slot.findViewById(R.id.extTitleTextView)).getText().toString());
        return titles;
    }

    private View ext(String title) {
        // An unknown title gives index -1, so get throws and the test fails at the lookup itself.
        return slots().get(titles().indexOf(title));
    }

    private void touchList() {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (10, 10) with no matching UP is enough for the list's touch
        // handling to close the panel.
        activity.findViewById(R.id.msgRecyclerView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private void checkTheOrderAndConfirm(String title) {
        // The request count before the click lets the last line prove the confirm reached the
        // backend.
        int before = backend.requests().size();
        openExtensions();
        ext(title).performClick();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow popup = app.getLatestPopupWindow();
        View sheet = popup.getContentView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1080, 1920);
        View sure = sheet.findViewById(R.id.btn_sure);
        // Confirm stays disabled until an order is checked, and the first row's click must enable
        // it.
        assertFalse(sure.isEnabled());
        RecyclerView orders = sheet.findViewById(R.id.recyclerView);
        orders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_order_content).performClick();
        assertTrue(sure.isEnabled());
        sure.performClick();
        // The sheet closes asynchronously after the request, and the extension area must be closed
        // with it.
        waitFor(() -> !popup.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.extContainerFrameLayout).getVisibility());
        assertTrue(backend.requests().size() > before);
    }

    private BackendServer.Call lastRequest(String path) {
        BackendServer.Call found = null;
        for (BackendServer.Call call : backend.requests()) {
            // The last matching call wins, so repeated requests give the newest body; null if none
            // matched.
            if (call.path.startsWith(path)) found = call;
        }
        return found;
    }

    private ConversationMessageAdapter adapter() {
        return activity.getConversationFragment().adapter;
    }

    private UiMessage last() {
        return adapter().getItem(adapter().getItemCount() - 1);
    }

    private int sent(Class<? extends MessageContent> type) {
        int count = 0;
        for (int i = 0; i < adapter().getItemCount(); i++) {
            UiMessage message = adapter().getItem(i);
            // Only Sent messages are counted, so messages still sending or failed do not satisfy a
            // wait.
            if (type.isInstance(message.message.content) && message.message.status == MessageStatus.Sent) count++;
        }
        return count;
    }

    private RecyclerView.ViewHolder holder(int position) {
        RecyclerView list = activity.findViewById(R.id.msgRecyclerView);
        // Laying the list out creates holders for visible rows; a position not laid out still
        // gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private void receive(MessagePayload payload) {
        // Delivered into the group conversation g1 as coming from user-1.
        ChatManager.Instance().receiveMessage(conversation, "user-1", 1, payload);
    }

    /** A file message (type 5) of the backend's files/{name}, with its content JSON (deliverable data) or none. */
    private MessagePayload file(String name, String content) {
        MessagePayload file = new MessagePayload();
        file.type = 5;
        // The name goes in searchableContent, which the row and the downloaded file name are
        // expected to use.
        file.searchableContent = name;
        file.content = content;
        // Points at files/{name} on the backend, so it is served only if answer() wrote that file.
        file.remoteMediaUrl = backend.url() + "/files/" + name;
        return file;
    }

    private void answer(String path, String body) throws Exception {
        // The reply path is relative to the backend's root; parent folders are made so nested
        // paths work.
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private static void writeImage(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A plain ARGB bitmap saved as lossless PNG at the given size, so pickers and holders
            // have a real decodable image.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
