package com.brariza.mobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnrollmentTest extends AppTestBase {
    @Test
    public void enrollsThroughThePageAndApproval() throws Exception {
        enroll();
        String text = screen();
        assertTrue(text, text.contains("\u767b\u9332\u6e08\u307f"));
    }
}
