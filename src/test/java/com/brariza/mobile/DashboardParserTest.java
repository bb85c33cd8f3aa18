/*
 * Checks DashboardParser against partial server replies. Nodes and services missing from a reply
 * still appear, and blank fields fall back to other values. An impossible percentage becomes null,
 * and timestamps with more than millisecond precision still format.
 */
package com.brariza.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.DateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import unnamed.DashboardParser;
import unnamed.NodeSummary;
import unnamed.ServiceStatus;

public class DashboardParserTest {
    @Test
    public void fillsWhatTheServerLeavesOut() throws Exception {
        List<NodeSummary> nodes = DashboardParser.parseNodes(new JSONObject("{\"nodes\":[{\"node_id\":\"nas\"},{\"node_id\":\"main\","
                + "\"status\":{\"state\":\"ONLINE\",\"metrics\":{\"state\":\"\",\"cpu_usage_percent\":12.5,\"memory_total_bytes\":8e9,"
                + "\"memory_used_bytes\":2e9,\"disk_total_bytes\":100,\"disk_used_bytes\":150}}}]}"));
        NodeSummary main = nodes.get(0);
        // main comes first, and vpn follows even though the reply never mentions it.
        assertEquals(List.of("main", "vpn"), List.of(main.id, nodes.get(1).id));
        assertEquals("ONLINE", main.status); // metrics inside status, its blank state falls back to status.state
        assertEquals(12.5, main.cpu, 0);
        // Memory is used over total as a percentage: 2e9 / 8e9 gives 25.0.
        assertEquals(25.0, main.memory, 0);
        assertNull(main.disk); // more used than there is: no percentage
        // vpn has no report at all, so its status falls back to UNKNOWN.
        assertEquals("UNKNOWN", nodes.get(1).status);

        // The reply holds a repeated mysql, an nginx with no state and an entry with no
        // service_id; the second argument is an empty object.
        List<ServiceStatus> services = DashboardParser.buildServiceStatuses(new JSONObject("{\"services\":[{\"service_id\":\"mysql\","
                + "\"state\":\"ACTIVE\"},{\"service_id\":\"nginx\"},{\"state\":\"ACTIVE\"},{\"service_id\":\"mysql\",\"state\":\"FAILED\","
                + "\"last_result\":\"exit-code\"}]}"), new JSONObject("{}"));
        assertEquals(11, services.size()); // the fixed list, in its order; unlisted ids are left out
        // Index 3 is MySQL's place in the fixed list.
        ServiceStatus mysql = services.get(3);
        assertEquals(List.of("MySQL", "FAILED", "exit-code"), List.of(mysql.name, mysql.status, mysql.result)); // the later report wins
        // Index 8 is a service the reply leaves out: it keeps its server and display name, and its
        // status is UNKNOWN.
        assertEquals(List.of("vpn", "SoftEther VPN", "UNKNOWN"), List.of(services.get(8).server, services.get(8).name, services.get(8).status));
        assertEquals("稼働中", DashboardParser.translateState("active"));
        // States match in lower case as well, and an empty state gets the unknown label instead of
        // failing.
        assertEquals("不明", DashboardParser.translateState(""));
        // Microseconds from the server: the shown time is that of their milliseconds.
        assertEquals(DateFormat.getDateTimeInstance().format(Date.from(Instant.parse("2026-01-02T03:04:05.999Z"))),
                DashboardParser.formatTimestamp("2026-01-02T03:04:05.999999Z"));
    }
}
