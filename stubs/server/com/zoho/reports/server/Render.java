/*
 * Every output is built in memory from the same string cells. columns and rows read the JSON
 * leniently, so a missing or non-array entry gives no values. cell prints whole numbers up to 1e15
 * without a decimal point, rounds other numbers to two places, and turns null into an empty
 * string. As a result, csv, table, pdf and picture all work from identical text for a view.
 */
package com.zoho.reports.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Turns a view's small table ({"columns":[..],"rows":[[..],..]}) into the files the server
 * replacement hands out: CSV, a one-page PDF, a PNG picture, an HTML page and a zip of that page.
 * Part of the analytics server stand-in (see Server).
 */
final class Render {

    private Render() {
    }

    static String cell(Object o) {
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
            return String.valueOf(Math.round(d * 100) / 100.0);
        }
        return o == null || o == JSONObject.NULL ? "" : String.valueOf(o);
    }

    static List<String> columns(JSONObject t) {
        List<String> l = new ArrayList<>();
        JSONArray c = t.optJSONArray("columns");
        for (int i = 0; c != null && i < c.length(); i++) {
            l.add(c.optString(i));
        }
        return l;
    }

    static List<List<String>> rows(JSONObject t) {
        List<List<String>> l = new ArrayList<>();
        JSONArray r = t.optJSONArray("rows");
        for (int i = 0; r != null && i < r.length(); i++) {
            JSONArray row = r.optJSONArray(i);
            List<String> cells = new ArrayList<>();
            for (int j = 0; row != null && j < row.length(); j++) {
                cells.add(cell(row.opt(j)));
            }
            l.add(cells);
        }
        return l;
    }

    static byte[] csv(JSONObject t) {
        StringBuilder sb = new StringBuilder();
        List<List<String>> all = new ArrayList<>();
        all.add(columns(t));
        all.addAll(rows(t));
        for (List<String> row : all) {
            for (int i = 0; i < row.size(); i++) {
                String v = row.get(i);
                if (v.contains(",") || v.contains("\"") || v.contains("\n")) {
                    v = "\"" + v.replace("\"", "\"\"") + "\"";
                }
                sb.append(i > 0 ? "," : "").append(v);
            }
            sb.append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String table(JSONObject t) {
        StringBuilder sb = new StringBuilder("<table>\n<tr>");
        for (String c : columns(t)) {
            sb.append("<th>").append(esc(c)).append("</th>");
        }
        sb.append("</tr>\n");
        for (List<String> row : rows(t)) {
            sb.append("<tr>");
            for (String v : row) {
                sb.append("<td>").append(esc(v)).append("</td>");
            }
            sb.append("</tr>\n");
        }
        return sb.append("</table>\n").toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif}table{border-collapse:collapse}"
                + "th,td{border:1px solid #999;padding:4px 8px}th{background:#e0e0e0}</style></head>\n<body>\n<h1>"
                + esc(title) + "</h1>\n" + body + "</body></html>\n";
    }

    static byte[] zip(String name, String html) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(name.replaceAll("[^A-Za-z0-9._-]", "_") + ".html"));
            z.write(html.getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }

    private static String pdfText(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') {
                sb.append('\\').append(ch);
            } else {
                sb.append(ch >= 32 && ch < 127 ? ch : '?');
            }
        }
        return sb.toString();
    }

    /** A one-page PDF 1.4 file in Helvetica: the title, the column names and up to 50 rows. */
    static byte[] pdf(String title, JSONObject t) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        lines.add("");
        lines.add(String.join(" | ", columns(t)));
        List<List<String>> rows = rows(t);
        for (int i = 0; i < rows.size() && i < 50; i++) {
            lines.add(String.join(" | ", rows.get(i)));
        }
        if (rows.size() > 50) {
            lines.add("... " + (rows.size() - 50) + " more rows");
        }
        StringBuilder content = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
        for (String l : lines) {
            content.append('(').append(pdfText(l)).append(") Tj T*\n");
        }
        content.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format("%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static Color color(String hex, Color fallback) {
        try {
            return Color.decode(hex);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A picture of the view drawn without fonts: a title band in the view's colour, a header row,
     * one band per data row, and for each numeric cell a bar as long as its share of the column's
     * largest value.
     */
    static byte[] picture(JSONObject t, String hex) throws Exception {
        List<String> cols = columns(t);
        List<List<String>> rows = rows(t);
        int n = Math.max(1, cols.size());
        int cw = 90;
        int rh = 22;
        int w = Math.max(240, 20 + n * cw);
        int h = 40 + (rows.size() + 1) * rh + 10;
        double[] max = new double[n];
        for (List<String> row : rows) {
            for (int j = 0; j < row.size() && j < n; j++) {
                try {
                    max[j] = Math.max(max[j], Math.abs(Double.parseDouble(row.get(j))));
                } catch (NumberFormatException ignored) {
                    // text cell
                }
            }
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(color(hex, new Color(0x1565C0)));
        g.fillRect(0, 0, w, 30);
        g.setColor(new Color(0xBDBDBD));
        g.fillRect(10, 40, n * cw, rh);
        for (int i = 0; i < rows.size(); i++) {
            int y = 40 + (i + 1) * rh;
            g.setColor(i % 2 == 0 ? new Color(0xF5F5F5) : new Color(0xE8EAF6));
            g.fillRect(10, y, n * cw, rh);
            List<String> row = rows.get(i);
            for (int j = 0; j < row.size() && j < n; j++) {
                int x = 10 + j * cw;
                double v;
                try {
                    v = Double.parseDouble(row.get(j));
                } catch (NumberFormatException e) {
                    g.setColor(new Color(0x9E9E9E));
                    g.fillRect(x + 6, y + 9, Math.min(cw - 12, 6 * row.get(j).length()), 4);
                    continue;
                }
                g.setColor(new Color(0xEF6C00));
                g.fillRect(x + 4, y + 4, (int) ((cw - 8) * (max[j] == 0 ? 0 : Math.abs(v) / max[j])), rh - 8);
            }
        }
        g.setColor(new Color(0x757575));
        for (int j = 0; j <= n; j++) {
            g.drawLine(10 + j * cw, 40, 10 + j * cw, 40 + (rows.size() + 1) * rh);
        }
        g.dispose();
        return png(img);
    }

    /** A contact or user photo: a filled circle in the person's colour on a light ground. */
    static byte[] photo(String hex) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xECEFF1));
        g.fillRect(0, 0, 64, 64);
        g.setColor(color(hex, new Color(0x607D8B)));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        return png(img);
    }
}
