package com.sydato.android.persistence.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.Task;
import com.sydato.android.TodoItemContent;
import com.sydato.android.core.sync.TimestampProvider;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.host.DownloadedGuide;
import com.sydato.android.util.Guide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    @Test
    public void legacyTaskAndEventBecomeNewRecords() throws Exception {
        Guide guide = DownloadedGuide.install(RuntimeEnvironment.getApplication());
        TimestampProvider clock = new TimestampProvider();
        // Captured before the conversion, so the edited timestamp must be at or after this moment.
        long before = System.currentTimeMillis();

        Task task = new Task();
        task.setName("Visit booth");
        task.setStatus(1);
        task.setAttachText("Booth 7");
        task.setAttachIdString("77");
        TaskMigration migration = new TaskMigration(task, guide, clock, new GUIDGenerator(), 3, 5L);
        assertEquals("101", migration.toTodoList().getId());
        assertEquals(guide.getName(), migration.toTodoListDetails().getTitle());
        TodoItemContent content = migration.toTodoItemContent();
        assertEquals(migration.toTodoItem().getId(), content.getId());
        assertTrue(content.getCompleted());
        // The attachment URL is built from the guide id and the task's attach id string.
        assertEquals("gb://guide/101/poi/77", content.getAttachmentUrl());
        assertTrue(content.getEdited() >= before);
        assertEquals(3, (int) migration.toTodoItemRank().getRank());

        GuideEvent event = new GuideEvent();
        event.setId(42L);
        // A reminder of 15 becomes a prior of 900000, that is 15 × 60000 ms.
        MyScheduleItem item = new MyScheduleItemCreator(15, event, guide, clock, 9L).toMyScheduleItem();
        assertEquals(Long.valueOf(42), item.getId());
        assertEquals(Integer.valueOf(101), item.getGuideId());
        assertEquals("guide101", item.getProductIdentifier());
        assertEquals(Long.valueOf(900000), item.getPrior());
        assertFalse(item.getHidden());
    }
}
