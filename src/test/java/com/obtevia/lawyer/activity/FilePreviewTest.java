/*
 * Calls the HLDocument Weex module from a bare AppCompatActivity, then builds the activity it
 * started from that intent. A local PDF must open in PdfActivity with its page count read. A
 * remote file must be downloaded into Config.CACHE and offered as a link, and on click it must be
 * handed to another app through a chooser with a readable content URI. The backend server serves
 * the file from the temporary folder.
 */
package com.obtevia.lawyer.activity;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.obtevia.global.Config;
import com.obtevia.lawyer.R;
import com.taobao.weex.WXSDKEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

/** The screens HLDocument opens: a local PDF, and a file downloaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class FilePreviewTest {
    /**
     * A minimal PDF text with two Page objects and a Pages count of 2, which the page count check
     * reads back; ISO_8859_1 maps each character to one byte.
     */
    private static final byte[] TWO_PAGES = ("%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n"
            + "2 0 obj << /Type /Page >> endobj\n3 0 obj << /Type /Pages /Count 2 >> endobj\n%%EOF").getBytes(ISO_8859_1);
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private AppCompatActivity page;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(data.getRoot(), 0);
        // The host activity only calls the module; the intents it starts are read back from its
        // shadow.
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aLocalPdfIsPreviewed() throws Exception {
        File pdf = data.newFile("brief.pdf");
        Files.write(pdf.toPath(), TWO_PAGES);

        WXSDKEngine.callModuleMethod(page, "HLDocument", "previewPDFDocument", pdf.getPath());
        PdfActivity screen = Robolectric.buildActivity(PdfActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        assertEquals(2, ((PDFView) screen.findViewById(R.id.pdfView)).getPageCount());
        assertEquals("pdf预览", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aFileIsDownloadedIntoTheCacheAndOpenedWithAnotherApp() throws Exception {
        File served = new File(data.getRoot(), "files/notice.txt");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), "开庭通知".getBytes(UTF_8));
        File cached = new File(Config.CACHE + "notice.txt");
        // Removed first so the assertion below can only see what this download wrote.
        cached.delete();
        // The read storage permission is granted up front, as a user would allow it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        WXSDKEngine.callModuleMethod(page, "HLDocument", "previewFile", backend.url() + "/files/notice.txt", "notice.txt");
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RelativeLayout fileView = screen.findViewById(R.id.fileView);
        // Waits up to 100 rounds of 50 ms until the layout holds a second child, the link shown
        // once the download ends.
        for (int i = 0; i < 100 && fileView.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals("开庭通知", new String(Files.readAllBytes(cached.toPath()), UTF_8));
        TextView link = (TextView) fileView.getChildAt(1);
        // startsWith leaves room for text after the path.
        assertTrue(link.getText().toString().startsWith("该文件已下载到：" + Config.CACHE + "notice.txt"));

        // A viewer for text/plain is registered so the VIEW intent has an app that can resolve it.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
        text.addCategory(Intent.CATEGORY_DEFAULT);
        text.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, text);
        link.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the real VIEW intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The file is shared as a content URI of the app's file provider, with a read grant so the
        // other app can open it.
        assertEquals("com.obtevia.lawyer.fileprovider", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
