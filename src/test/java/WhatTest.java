/*
 * Runs What.main with no arguments while System.out is captured, then checks that it printed
 * exactly two lines starting "@(#)" without "${".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhatTest {

    @Test
    public void printsTwoFilledIdentificationLines() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            What.main(new String[0]);
        } finally {
            // Restoring in finally keeps later output on the console even when main throws.
            System.setOut(out);
        }
        // Trimming drops the final newline, so no empty last line is counted.
        String[] lines = printed.toString().trim().split("\n");
        assertEquals(2, lines.length);
        for (String line : lines) {
            assertTrue(line, line.startsWith("@(#)"));
            assertFalse(line, line.contains("${"));
        }
    }
}
