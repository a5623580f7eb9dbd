/*
 * Builds an instrument log record from one parsed row of string columns, picking each value by
 * position.
 */
package com.garvitor.common;

import com.garvitor.common.jutils.Utils;

import java.time.LocalDate;
import java.util.List;

public record InstrumentsLogEntry(
        int instrument,
        LocalDate sentDate,
        int protocolNo,
        int owner,
        int sender,
        LocalDate returnDate,
        String attachments,
        String symptoms
    ) {
    public InstrumentsLogEntry(final List<String> row) {
        // Columns are read out of field order: 0 instrument, 1 owner, 2 protocol number, 3 sender,
        // 4 sent date, 5 return date, 6 attachments, 7 symptoms.
        this(
            Utils.parseUnsignedInteger(checkRow(row).get(0)),
            Utils.parseDate(checkRow(row).get(4)),
            Utils.parseUnsignedInteger(checkRow(row).get(2)),
            Utils.parseUnsignedInteger(checkRow(row).get(1)),
            Utils.parseUnsignedInteger(checkRow(row).get(3)),
            Utils.parseDate(checkRow(row).get(5)),
            checkRow(row).get(6),
            checkRow(row).get(7)
        );
    }

    private static List<String> checkRow(final List<String> row) {
        // A null or shorter row throws before any parsing, and columns beyond the eighth are
        // ignored.
        if (row == null || row.size() < 8) {
            throw new IllegalArgumentException(
                "Expected at least 8 columns (got " + (row == null ? "null" : row.size()) + ")");
        }
        return row;
    }
}
