package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.ExportNotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.draft.DraftBoxEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {
    private static File video(String name) throws IOException {
        File file = new File(AppPaths.getVideoOutputDir(3), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    private static ListView list(MyStudioActivity studio, int position) {
        android.support.v4.app.Fragment fragment = studio.getSupportFragmentManager().getFragments().get(position);
        ListView list = (ListView) fragment.getView().findViewById(R.id.lv_studio_list);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsExportedVideoAndDraft() throws Exception {
        File file = video("Video_1.mp4");
        File photo = new File(AppPaths.getWorkDir(3), "photo.jpg");
        new FileOutputStream(photo).close();
        MediaDatabase project = new MediaDatabase(AppPaths.getWorkDir(3), "Trip");
        project.addClipEntity(photo.getPath());
        assertTrue(VideoEditorApplication.getInstance().getDraftBoxHandler().saveDraft(project, true));

        ActivityController<MyStudioActivity> controller = Robolectric.buildActivity(MyStudioActivity.class).setup();
        MyStudioActivity studio = controller.get();
        ListView videos = list(studio, 0);
        assertEquals(1, videos.getCount());
        assertTrue(((TextView) videos.getChildAt(0)).getText().toString().startsWith("Video_1.mp4\n2"));
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(file.getPath(), play.getData().getPath());
        assertEquals("video/*", play.getType());

        studio.findViewById(R.id.studio_nav_draft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView drafts = list(studio, 1);
        assertEquals(1, drafts.getCount());
        assertTrue(((TextView) drafts.getChildAt(0)).getText().toString().startsWith("Trip\n1 clip"));
        drafts.performItemClick(drafts.getChildAt(0), 0, 0);
        Intent edit = shadowOf(studio).getNextStartedActivity();
        assertEquals("com.obsavel.videoeditor.activity.EditorActivity", edit.getComponent().getClassName());
        DraftBoxEntity draft = (DraftBoxEntity) edit.getSerializableExtra("draftboxentity");
        assertEquals(photo.getPath(), draft.getMediaDatabase().getClip(0).path);

        // Back from the editor, My Studio opens afresh on the drafts.
        controller.pause().stop().restart().start();
        Intent again = shadowOf(studio).getNextStartedActivity();
        assertTrue(studio.isFinishing());
        MyStudioActivity fresh = Robolectric.buildActivity(MyStudioActivity.class, again).setup().get();
        assertEquals(1, ((ViewPager) fresh.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void batchDeleteVideos() throws Exception {
        TestMediaStore.install();
        File first = video("a.mp4");
        TestMediaStore.add(first, 1, 1000);
        File second = video("b.mp4");
        File kept = video("c.mp4");
        // Newest first: a, b, c.
        first.setLastModified(3000000000000L);
        second.setLastModified(2000000000000L);
        kept.setLastModified(1000000000000L);
        ActivityController<MyStudioActivity> controller = Robolectric.buildActivity(MyStudioActivity.class).setup();
        MyStudioActivity studio = controller.get();
        ListView videos = list(studio, 0);
        assertEquals(3, videos.getCount());

        videos.getOnItemLongClickListener().onItemLongClick(videos, videos.getChildAt(0), 0, 0);
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        assertEquals(2, videos.getCheckedItemCount());
        studio.onOptionsItemSelected(new RoboMenuItem(R.id.action_batch_delte));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, videos.getCount());
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(0, TestMediaStore.size());
        assertTrue(kept.exists());
        assertEquals(ListView.CHOICE_MODE_NONE, videos.getChoiceMode());

        // Back cancels a batch; out of batch mode it leaves My Studio.
        videos.getOnItemLongClickListener().onItemLongClick(videos, videos.getChildAt(0), 0, 0);
        studio.onBackPressed();
        assertEquals(ListView.CHOICE_MODE_NONE, videos.getChoiceMode());
        assertTrue(kept.exists());
        assertFalse(studio.isFinishing());
        studio.onBackPressed();
        assertTrue(studio.isFinishing());
    }

    @Test
    public void exportNotificationOpensStudioAndBackGoesHome() {
        Context app = RuntimeEnvironment.getApplication();
        Activity exporting = Robolectric.buildActivity(Activity.class).setup().get();
        ExportNotifyBean bean = new ExportNotifyBean();
        bean.title = "Export";
        bean.tip = "Done";
        bean.progress = 100;
        bean.clsName = "activity.MyStudioActivity";
        new ExportNotifyManager(exporting).showNotification(bean, false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        exporting.finish();

        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, tap).setup().get();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(rate);
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        studio.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(studio.isFinishing());
    }
}
