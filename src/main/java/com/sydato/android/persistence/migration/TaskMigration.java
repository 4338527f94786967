package com.sydato.android.persistence.migration;

import com.sydato.android.Task;
import com.sydato.android.TodoItem;
import com.sydato.android.TodoItemContent;
import com.sydato.android.TodoItemRank;
import com.sydato.android.TodoList;
import com.sydato.android.TodoListDetails;
import com.sydato.android.core.sync.TimestampProvider;
import com.sydato.android.util.TodoUtil;

public class TaskMigration {
    private final Task task;
    private final long currentSince;
    private final String todoItemGuid;
    private final int rank;
    private final long received;

    private String guideName;
    private String guideId;

    public TaskMigration(Task task, GuideProvider guideProvider, TimestampProvider timestampProvider, GUIDGenerator guidGenerator, int rank, long received) {
        this.task = task;
        this.guideName = guideProvider.getName();
        // The numeric guide id is turned into a string once, so 42 becomes "42". That string is
        // both the list id and the item's list reference, so the records stay linked.
        this.guideId = String.valueOf(guideProvider.getGuideId());
        this.currentSince = timestampProvider.getTimestamp();
        this.todoItemGuid = guidGenerator.getRandom();
        this.rank = rank;
        this.received = received;
    }

    public TodoList toTodoList() {
        TodoList todoList = new TodoList();
        todoList.setId(guideId);
        todoList.setHidden(false);
        todoList.setEdited(currentSince);
        todoList.setReceived(received);
        return todoList;
    }

    public TodoListDetails toTodoListDetails() {
        TodoListDetails todoListDetails = new TodoListDetails();
        todoListDetails.setId(guideId);
        todoListDetails.setEdited(currentSince);
        todoListDetails.setTitle(guideName);
        todoListDetails.setReceived(received);
        return todoListDetails;
    }

    public TodoItem toTodoItem() {
        TodoItem todoItem = new TodoItem();
        todoItem.setId(todoItemGuid);
        todoItem.setTodoListId(guideId);
        todoItem.setEdited(currentSince);
        todoItem.setHidden(false);
        todoItem.setReceived(received);
        return todoItem;
    }

    public TodoItemContent toTodoItemContent() {
        TodoItemContent content = new TodoItemContent();
        content.setId(todoItemGuid);
        content.setTitle(task.getName());
        content.setEdited(currentSince);
        // Only status 1 counts as completed; any other value, including 0, gives an open item.
        content.setCompleted(task.getStatus() == 1);
        content.setAttachmentName(task.getAttachText());
        // The attachment URL is built from the same guide id string and the task's attachment id.
        content.setAttachmentUrl(TodoUtil.getPoiUrl(guideId, task.getAttachIdString()));
        content.setReceived(received);
        return content;
    }

    public TodoItemRank toTodoItemRank() {
        TodoItemRank todoItemRank = new TodoItemRank();
        todoItemRank.setId(todoItemGuid);
        todoItemRank.setEdited(currentSince);
        todoItemRank.setRank(rank);
        todoItemRank.setReceived(received);
        return todoItemRank;
    }
}
