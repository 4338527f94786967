/*
 * Builds a MyScheduleItem for one guide event from a GuideProvider's guide id and product
 * identifier, a reminder offset given in minutes and a receive time. Both constructors read the
 * TimestampProvider once, so every item made by one creator carries the same edited time. They
 * differ only in whether the event id comes from a GuideEvent or is passed in directly. Each item
 * is created visible.
 */
package com.sydato.android.persistence.migration;

import com.sydato.android.MyScheduleItem;
import com.sydato.android.core.sync.TimestampProvider;
import com.sydato.android.guide.GuideEvent;

import java.util.concurrent.TimeUnit;

public class MyScheduleItemCreator {
    private final int minutesPrior;
    private final long currentSince;
    private final GuideProvider guideProvider;
    private final long received;
    private final long eventId;

    public MyScheduleItemCreator(int minutesPrior, GuideEvent guideEvent, GuideProvider guideProvider, TimestampProvider timestampProvider, long received) {
        this.minutesPrior = minutesPrior;
        this.currentSince = timestampProvider.getTimestamp();
        this.guideProvider = guideProvider;
        this.received = received;
        this.eventId = guideEvent.getId();
    }

    public MyScheduleItemCreator(int minutesPrior, long eventId, GuideProvider guideProvider, TimestampProvider timestampProvider, long received) {
        this.minutesPrior = minutesPrior;
        this.currentSince = timestampProvider.getTimestamp();
        this.guideProvider = guideProvider;
        this.received = received;
        this.eventId = eventId;
    }

    public MyScheduleItem toMyScheduleItem() {
        MyScheduleItem item = new MyScheduleItem();
        item.setGuideId(guideProvider.getGuideId());
        item.setId(eventId);
        item.setEdited(currentSince);
        item.setReceived(received);
        item.setHidden(false);
        // The stored prior is in milliseconds, so 15 minutes becomes 900000.
        item.setPrior(TimeUnit.MINUTES.toMillis(minutesPrior));
        item.setProductIdentifier(guideProvider.getProductIdentifier());
        return item;
    }
}
