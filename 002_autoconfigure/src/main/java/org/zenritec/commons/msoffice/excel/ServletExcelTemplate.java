/*
 * ExcelOperations on the servlet response of the current request, done by EasyExcel.
 */
package org.zenritec.commons.msoffice.excel;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import com.alibaba.excel.EasyExcel;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * write needs a servlet request bound to the current thread, because it finds the response through
 * RequestContextHolder; read needs no request at all.
 */
public class ServletExcelTemplate implements ExcelOperations {

    private static final String XLSX_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    @Override
    public <T> void write(String fileName, Class<T> head, List<T> rows) throws IOException {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // thread, so calling write outside request handling fails here.
        HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
        response.setContentType(XLSX_CONTENT_TYPE);
        // A filename given with a UTF-8 charset is sent in its encoded form, so names with
        // non-ASCII characters survive; "report" is sent as "report.xlsx".
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
            ContentDisposition.builder("attachment").filename(fileName + ".xlsx", StandardCharsets.UTF_8).build().toString());
        // The fields of head become the columns of a single default sheet, written straight into
        // the response body.
        EasyExcel.write(response.getOutputStream(), head).sheet().doWrite(rows);
    }

    @Override
    public <T> List<T> read(InputStream workbook, Class<T> head) {
        // doReadSync reads the whole first sheet into memory and returns every row at once.
        return EasyExcel.read(workbook).head(head).sheet().doReadSync();
    }
}
