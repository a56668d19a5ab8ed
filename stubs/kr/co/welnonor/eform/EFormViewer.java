/*
 * Stand-in for the e-form viewer that the SDK opens (a third-party app that cannot be had),
 * written from the app's callers: TaggedHolder.buildFormXml and ButtonClickListener (the fos XML it
 * reads), MainActivity.write_file/saveData (what they parse out of the results) and the handlers in
 * app.log. It shows nothing: code calls save(), tempShare(), tempSave(), penDrawing() and exit() to
 * raise the events a user's taps would, with data computed from the forms and parameters it read.
 */
package kr.co.welnonor.eform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONTokener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import kr.co.welnonor.eform.event.ExitEventArgs;
import kr.co.welnonor.eform.event.PenDrawingEventArgs;
import kr.co.welnonor.eform.event.ResultEventArgs;
import kr.co.welnonor.eform.event.ViewerActionEventArgs;
import kr.co.welnonor.eform.information.ResultRecordFile;
import kr.co.welnonor.eform.information.StaticVariables;

public class EFormViewer {
    static final Pattern FORM_INFO = Pattern.compile("<form-info id=\"([^\"]*)\" name=\"([^\"]*)\" version=\"([^\"]*)\">");
    static final Pattern VALUE = Pattern.compile("<value key=\"([^\"]*)\"><!\\[CDATA\\[(.*?)\\]\\]></value>", Pattern.DOTALL);

    /** One form of the fos form-list, with what its file holds. */
    public static class Form {
        public String name;
        public String path;
        public String id;
        public String formName;
        public String version;
        public String content;
        /** Pages (<page> tags, at least one) and recorders (<record> tags) the form file declares. */
        public int pages;
        public int records;
    }

    public final EFormToolkit toolkit;
    public final String fosXml;
    public final List<Form> forms = new ArrayList<>();
    /** The parameters of the fos XML, global then per form. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** What the form shows and saves: the parameters, then the values a reopened file holds; tests may write more. */
    public final Map<String, String> values = new LinkedHashMap<>();
    /** The app's answers in order: "OK" or "CANCEL: message". */
    public final List<String> answers = new ArrayList<>();
    public boolean open;
    String error;
    private boolean awaitingResult;

    EFormViewer(EFormToolkit toolkit, String fosXml) {
        this.toolkit = toolkit;
        this.fosXml = fosXml;
        Document doc;
        double fosVersion;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler());
            doc = builder.parse(new InputSource(new StringReader(fosXml)));
            fosVersion = Double.parseDouble(doc.getDocumentElement().getAttribute("version"));
        } catch (Exception e) {
            error = EFormToolkit.ERROR_001;
            return;
        }
        if (fosVersion > EFormToolkit.FOS_VERSION) {
            error = EFormToolkit.ERROR_002;
            return;
        }
        NodeList paramNodes = doc.getElementsByTagName("param");
        for (int i = 0; i < paramNodes.getLength(); i++) {
            Element param = (Element) paramNodes.item(i);
            params.put(param.getAttribute("key"), param.getTextContent());
        }
        values.putAll(params);
        NodeList formNodes = doc.getElementsByTagName("form");
        if (formNodes.getLength() == 0) {
            error = EFormToolkit.ERROR_001;
            return;
        }
        for (int i = 0; i < formNodes.getLength(); i++) {
            Element element = (Element) formNodes.item(i);
            Form form = new Form();
            form.name = element.getAttribute("name").trim();
            form.path = element.getAttribute("path");
            try {
                form.content = form.path.startsWith("http") ? fetch(form.path, element)
                        : new String(Files.readAllBytes(new File(form.path).toPath()), StandardCharsets.UTF_8);
            } catch (Exception e) {
                error = EFormToolkit.ERROR_003;
                return;
            }
            Matcher info = FORM_INFO.matcher(form.content);
            if (!info.find()) {
                error = EFormToolkit.ERROR_003;
                return;
            }
            form.id = info.group(1);
            form.formName = info.group(2);
            form.version = info.group(3);
            form.pages = Math.max(1, count(form.content, "<page"));
            form.records = count(form.content, "<record");
            Matcher saved = VALUE.matcher(form.content);
            while (saved.find()) {
                values.put(saved.group(1), saved.group(2));
            }
            forms.add(form);
        }
        open = true;
    }

    /** A form the fos XML gives by address: its form-get-parameters are posted there, the answer is its file. */
    private static String fetch(String address, Element form) throws Exception {
        StringBuilder post = new StringBuilder();
        NodeList params = form.getElementsByTagName("post-param");
        for (int i = 0; i < params.getLength(); i++) {
            Element param = (Element) params.item(i);
            if (param.getParentNode().getNodeName().equals("form-get-parameters")) {
                post.append(post.length() == 0 ? "" : "&").append(param.getAttribute("key")).append('=')
                        .append(URLEncoder.encode(param.getTextContent().trim(), "UTF-8"));
            }
        }
        String[] answer = new String[1];
        Exception[] failure = new Exception[1];
        // Off the calling (main) thread, where no network call may run.
        Thread request = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setDoOutput(true);
                connection.getOutputStream().write(post.toString().getBytes(StandardCharsets.UTF_8));
                answer[0] = (String) new JSONTokener(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).nextValue();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        request.start();
        request.join();
        if (failure[0] != null) {
            throw failure[0];
        }
        return answer[0];
    }

    private static int count(String text, String tag) {
        return text.split(tag, -1).length - 1;
    }

    void opened() {
        toolkit.raise(toolkit.viewerActionHandler, new ViewerActionEventArgs());
    }

    /** The user pressed save: SAVE. */
    public void save() {
        raiseResult(ResultEventArgs.ResultCode.SAVE);
    }

    /** The user pressed temp share: TEMP_SAVE. */
    public void tempShare() {
        raiseResult(ResultEventArgs.ResultCode.TEMP_SAVE);
    }

    /** The user pressed temp save: TEMP_SAVE2. */
    public void tempSave() {
        raiseResult(ResultEventArgs.ResultCode.TEMP_SAVE2);
    }

    /** The user asked to keep a pen drawing. */
    public void penDrawing(String drawing) {
        awaitingResult = false;
        toolkit.raise(toolkit.penDrawingHandler, new PenDrawingEventArgs(drawing));
    }

    /** The user closed the viewer. */
    public void exit() {
        exit(ExitEventArgs.ResultCode.EXIT, "");
    }

    public void exit(ExitEventArgs.ResultCode code, String message) {
        open = false;
        if (EFormToolkit.getOpenViewer() == this) {
            EFormToolkit.setOpenViewer(null);
        }
        toolkit.raise(toolkit.exitHandler, new ExitEventArgs(code, message));
    }

    /** An accepted result closes the viewer, as after a finished save; anything else keeps it open. */
    void answer(String answer, boolean ok) {
        answers.add(answer);
        if (ok && awaitingResult && open) {
            awaitingResult = false;
            exit();
        }
    }

    /** The data XML: each form's form-info holding every value. */
    public String dataXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><eform-data>");
        for (Form form : forms) {
            xml.append("<form-info id=\"").append(form.id).append("\" name=\"").append(form.formName)
                    .append("\" version=\"").append(form.version).append("\">");
            for (int p = 1; p <= form.pages; p++) {
                xml.append("<page no=\"").append(p).append("\"/>");
            }
            for (int r = 1; r <= form.records; r++) {
                xml.append("<record no=\"").append(r).append("\"/>");
            }
            for (Map.Entry<String, String> value : values.entrySet()) {
                xml.append("<value key=\"").append(value.getKey()).append("\"><![CDATA[")
                        .append(value.getValue()).append("]]></value>");
            }
            xml.append("</form-info>");
        }
        return xml.append("</eform-data>").toString();
    }

    private void raiseResult(ResultEventArgs.ResultCode code) {
        String stamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        String dataXml = dataXml();
        ArrayList<String> images = new ArrayList<>();
        ArrayList<ResultRecordFile> records = new ArrayList<>();
        File temp = new File(StaticVariables.FORM_VIEW_WORK_TEMP_DIRECTORY, stamp + ".ept");
        try {
            write(temp, dataXml.getBytes(StandardCharsets.UTF_8));
            int page = 0;
            int record = 0;
            for (Form form : forms) {
                for (int p = 0; p < form.pages; p++) {
                    // The two characters before ".jpg" and ".mp4" number the files; the app keeps them.
                    File image = new File(StaticVariables.FORM_VIEW_WORK_DIRECTORY, stamp + "_" + form.id + String.format(Locale.US, "_%02d.jpg", ++page));
                    image.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(image)) {
                        pageImage(page).compress(Bitmap.CompressFormat.JPEG, 80, out);
                    }
                    images.add(image.getPath());
                }
                for (int r = 0; r < form.records; r++) {
                    File audio = new File(StaticVariables.FORM_VIEW_WORK_AUDIO_DIRECTORY, stamp + "_" + form.id + String.format(Locale.US, "_%02d.mp4", ++record));
                    // An MP4 "ftyp" box: a placeholder for the recording.
                    write(audio, new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
                    records.add(new ResultRecordFile(audio.getPath()));
                }
            }
        } catch (Exception e) {
            exit(ExitEventArgs.ResultCode.ERROR_EXIT, "결과 파일 생성 실패: " + e.getMessage());
            return;
        }
        StringBuilder names = new StringBuilder();
        for (Form form : forms) {
            names.append(names.length() == 0 ? "" : ",").append(form.name.isEmpty() ? form.formName : form.name);
        }
        awaitingResult = true;
        toolkit.raise(toolkit.resultHandler, new ResultEventArgs(code, names.toString(), images, records, dataXml, temp.getPath()));
    }

    /** A white page with a signature stroke, lower on later pages. */
    private static Bitmap pageImage(int page) {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint pen = new Paint();
        pen.setColor(Color.BLACK);
        pen.setStrokeWidth(3);
        new Canvas(bitmap).drawLine(20, 20 + page * 10, 100, 40 + page * 10, pen);
        return bitmap;
    }

    private static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }
}
