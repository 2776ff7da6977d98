/*
 * Excel import and export of rows described by a head class (its fields are the columns).
 */
package org.zenritec.commons.msoffice.excel;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface ExcelOperations {

    /**
     * Sends the rows to the client of the current request as the .xlsx download fileName.
     */
    <T> void write(String fileName, Class<T> head, List<T> rows) throws IOException;

    /**
     * Reads the rows of the first sheet of an Excel workbook, below its header row.
     */
    <T> List<T> read(InputStream workbook, Class<T> head);
}
