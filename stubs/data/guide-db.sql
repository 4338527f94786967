-- Sample guide database (the greenDAO guide schema of com.sydato.android.guide).
-- Build the binary beside it: sqlite3 guide.db < guide-db.sql
-- Times are UTC epoch milliseconds; ALL_DAY is 0 or 1. The sample is guide 101's: its events run in the
-- daytime of its time zone (America/Los_Angeles, UTC-7 in May) at its San Francisco venue.
DROP TABLE IF EXISTS "GUIDE_EVENT";
DROP TABLE IF EXISTS "GUIDE_TRACK";
DROP TABLE IF EXISTS "GUIDE_EVENT_LOCATION";
DROP TABLE IF EXISTS "GUIDE_VENUE";

CREATE TABLE "GUIDE_EVENT" ("_id" INTEGER PRIMARY KEY ,"NAME" TEXT,"DESCRIPTION" TEXT,"START_TIME" INTEGER,"END_TIME" INTEGER,"ALL_DAY" INTEGER,"TRACK_ID" INTEGER,"LOCATION_ID" INTEGER);
CREATE TABLE "GUIDE_TRACK" ("_id" INTEGER PRIMARY KEY ,"NAME" TEXT,"COLOR" TEXT);
CREATE TABLE "GUIDE_EVENT_LOCATION" ("_id" INTEGER PRIMARY KEY ,"NAME" TEXT,"LATITUDE" REAL,"LONGITUDE" REAL);
CREATE TABLE "GUIDE_VENUE" ("_id" INTEGER PRIMARY KEY ,"NAME" TEXT,"LATITUDE" REAL,"LONGITUDE" REAL);

INSERT INTO "GUIDE_TRACK" VALUES (1, 'Main track', '#3366CC');
INSERT INTO "GUIDE_TRACK" VALUES (2, 'Workshops', '#DC3912');

INSERT INTO "GUIDE_EVENT_LOCATION" VALUES (1, 'Main Hall', 37.77065, -122.38945);
INSERT INTO "GUIDE_EVENT_LOCATION" VALUES (2, 'Room B', 37.77050, -122.38910);

INSERT INTO "GUIDE_VENUE" VALUES (1, 'Harborview Convention Center', 37.77060, -122.38930);

-- 2017-05-01
INSERT INTO "GUIDE_EVENT" VALUES (1, 'Opening keynote', 'Welcome and the plan for the two days.', 1493654400000, 1493658000000, 0, 1, 1);
INSERT INTO "GUIDE_EVENT" VALUES (2, 'Mobile app workshop', 'Hands-on: build a small app in ninety minutes.', 1493659800000, 1493665200000, 0, 2, 2);
INSERT INTO "GUIDE_EVENT" VALUES (3, 'Networking lunch', 'Lunch with the speakers and attendees.', 1493665200000, 1493668800000, 0, 1, 1);
-- 2017-05-02
INSERT INTO "GUIDE_EVENT" VALUES (4, 'Exhibition open', 'The exhibition stands are open all day.', 1493683200000, 1493769540000, 1, 1, 1);
INSERT INTO "GUIDE_EVENT" VALUES (5, 'Panel: the future of events', 'Organisers talk about what comes next.', 1493742600000, 1493746200000, 0, 2, 2);
INSERT INTO "GUIDE_EVENT" VALUES (6, 'Closing remarks', 'Thanks and goodbye.', 1493766000000, 1493767800000, 0, 1, 1);
