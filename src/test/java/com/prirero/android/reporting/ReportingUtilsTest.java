/*
 * Checks that the user and breadcrumbs set through ReportingUtils end up on a Sentry event. The
 * event is built with the stored client's builder helpers instead of being sent.
 */
package com.prirero.android.reporting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;
import io.sentry.event.helper.EventBuilderHelper;
import io.sentry.event.interfaces.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportingUtilsTest {

    @Test
    public void reportsCarryTheBreadcrumbsAndTheUser() {
        ReportingUtils.setUsername(new ReportingUtils.UserName("e1", "p1", "u1"));
        ReportingUtils.leaveOpenScreenBreadcrumb("agenda");

        EventBuilder builder = new EventBuilder().withMessage("boom");
        // Runs every builder helper the stored client has, which are the ones that add data to
        // outgoing events. This fills the builder without sending anything.
        for (EventBuilderHelper helper : Sentry.getStoredClient().getBuilderHelpers()) {
            helper.helpBuildingEvent(builder);
        }
        Event event = builder.build();

        assertTrue(String.valueOf(event.getExtra().get("bread_crumbs")).contains("open screen agenda"));
        // The first UserName argument comes out as the "eid" tag and the second as the Sentry user
        // id.
        assertEquals("e1", event.getTags().get("eid"));
        assertEquals("p1", ((UserInterface) event.getSentryInterfaces().get(UserInterface.USER_INTERFACE)).getId());
        assertEquals("android", event.getTags().get("platform"));
    }
}
