package app.util;

import android.content.Context;

import com.example.jaitsign.MainActivity;
import com.example.jaitsign.data.initSet.CodeName;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;

// Holds one of several kinds of values; "kind" tells which one "value" is.
public class TaggedHolder {
    public Object value;
    public int kind;

    public TaggedHolder(ConnectionPool value) {
        this.value = value;
        this.kind = 8;
    }

    public TaggedHolder(Field value) {
        this.value = value;
        this.kind = 5;
    }

    public TaggedHolder(String value) {
        this.value = value;
        this.kind = 7;
    }

    public TaggedHolder(Context value) {
        this.value = value;
        this.kind = 4;
    }

    public TaggedHolder(int kind) {
        this.kind = kind;
        if (kind == 1) {
            this.value = new HashMap();
        } else if (kind == 8) {
            // Same as TaggedHolder(5, 5L, TimeUnit.MINUTES)
            this.kind = 8;
            this.value = new ConnectionPool(5, 5L, java.util.concurrent.TimeUnit.MINUTES);
        } else {
            this.value = new ArrayDeque<>();
        }
    }

    public TaggedHolder(int maxRequests, long keepAliveTime, java.util.concurrent.TimeUnit timeUnit) {
        this.kind = 8;
        this.value = new ConnectionPool(maxRequests, keepAliveTime, timeUnit);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 7:
                return "<" + (String) value + '>';
        }

        return super.toString();
    }

    // Builds the form viewer XML. Mode "temp" is treated as "demo" and leaves out the patient parameters.
    public String buildFormXml(String result, Map<String, String> commonMap,
            String[] data, String[] formCst, String[] url) {
        String wardName = "";
        String xml;
        StringBuilder builder;
        String part;
        xml = "";
        xml = xml + "<?xml version='1.0' encoding='utf-8' ?>";
        xml = xml + "<fos version='1.0'>";
        xml = xml + "\t<global>";
        xml = xml + "\t\t<parameters>";
        xml = xml + "\t\t<param key='today'><![CDATA[";
        xml = xml + (String) commonMap.get("today") + "]]></param> ";
        xml = xml + "\t\t<param key='time'><![CDATA[";
        xml = xml + (String) commonMap.get("time") + "]]></param> ";

        if (commonMap.get("today_time") != null) {
            xml = xml + "\t\t<param key='today_time'><![CDATA[";
            xml = xml + (String) commonMap.get("today_time") + "]]></param> ";
        }

        if (result.equals("temp")) {
            result = "demo";
        } else {
            xml = xml + "\t\t<param key='hos_logo'><![CDATA[";
            xml = xml + (String) commonMap.get("hos_logo") + "]]></param> ";
            xml = xml + "\t\t<param key='ptname'><![CDATA[";
            xml = xml + (String) commonMap.get("ptname") + "]]></param> ";
            xml = xml + "\t\t<param key='age'><![CDATA[";
            xml = xml + (String) commonMap.get("age") + "]]></param> ";
            xml = xml + "\t\t<param key='sex'><![CDATA[";
            xml = xml + (String) commonMap.get("sex") + "]]></param> ";
            xml = xml + "\t\t<param key='age_sex'><![CDATA[";
            builder = new StringBuilder();
            builder.append(xml);
            builder.append((String) commonMap.get("age"));
            part = " / " + (String) commonMap.get("sex") + "]]></param> ";
            xml = builder.append(part).toString();
            xml = xml + "\t\t<param key='jumin_no'><![CDATA[";
            xml = xml + (String) commonMap.get("JUMIN_NO") + "]]></param> ";
            xml = xml + "\t\t<param key='jumin_no_all'><![CDATA[";
            xml = xml + (String) commonMap.get("JUMIN_NO_ALL") + "]]></param> ";
            xml = xml + "\t\t<param key='pt_birthday'><![CDATA[";
            xml = xml + (String) commonMap.get("PT_BIRTHDAY") + "]]></param> ";
            xml = xml + "\t\t<param key='pt_address'><![CDATA[";
            xml = xml + (String) commonMap.get("PT_ADDRESS") + "]]></param> ";
            xml = xml + "\t\t<param key='pt_phone'><![CDATA[";
            xml = xml + (String) commonMap.get("PT_PHONE") + "]]></param> ";
            xml = xml + "\t\t<param key='pt_home_phone'><![CDATA[";
            xml = xml + (String) commonMap.get("PT_HOME_PHONE") + "]]></param> ";
            xml = xml + "\t\t<param key='ptno'><![CDATA[";
            xml = xml + (String) commonMap.get("ptno") + "]]></param> ";
            xml = xml + "\t\t<param key='dr_name'><![CDATA[";
            xml = xml + (String) commonMap.get("DR_NAME") + "]]></param> ";
            xml = xml + "\t\t<param key='room'><![CDATA[";
            xml = xml + (String) commonMap.get("ROOM") + "]]></param> ";
            xml = xml + "\t\t<param key='hos_sign_1'><![CDATA[";
            xml = xml + (String) commonMap.get("hos_sign_1") + "]]></param> ";
            xml = xml + "\t\t<param key='hos_sign_2'><![CDATA[";
            xml = xml + (String) commonMap.get("hos_sign_2") + "]]></param> ";
            xml = xml + "\t\t<param key='hos_sign_login'><![CDATA[";
            xml = xml + (String) commonMap.get("hos_sign_login") + "]]></param> ";
            xml = xml + "\t\t<param key='hos_txt_1'><![CDATA[";
            xml = xml + (String) commonMap.get("hos_txt_1") + "]]></param> ";
            xml = xml + "\t\t<param key='pt_email'><![CDATA[";
            xml = xml + (String) commonMap.get("PT_EMAIL") + "]]></param> ";
            xml = xml + "\t\t<param key='dept_drcode'><![CDATA[";
            builder = new StringBuilder();
            builder.append(xml);
            builder.append((String) commonMap.get("DEPT") + "/");
            xml = builder.append((String) commonMap.get("DR_NAME") + "]]></param> ").toString();
            xml = xml + "\t\t<param key='disease_name'><![CDATA["
                    + ((String) commonMap.get("\uc9c4\ub2e8\uba85")).replaceAll("(\r\n|\r|\n|\n\r)", " ") + "]]></param> ";
            xml = xml + "\t\t<param key='surgery_name'><![CDATA["
                    + ((String) commonMap.get("\uc218\uc220\uba85")).replaceAll("(\r\n|\r|\n|\n\r)", " ") + "]]></param> ";
            xml = xml + "\t\t<param key='hos_name'><![CDATA[";
            xml = xml + (String) commonMap.get("hos_name") + "]]></param> ";
            xml = xml + "\t\t<param key='surgery_date'><![CDATA[";
            xml = xml + (String) commonMap.get("surgery_date") + "]]></param> ";
            xml = xml + "\t\t<param key='blood_1'><![CDATA[";
            xml = xml + (String) commonMap.get("blood_1") + "]]></param> ";
            xml = xml + "\t\t<param key='blood_2'><![CDATA[";
            xml = xml + (String) commonMap.get("blood_2") + "]]></param> ";
            xml = xml + "\t\t<param key='admission_date'><![CDATA[";
            xml = xml + (String) commonMap.get("admission_date") + "]]></param> ";
            xml = xml + "\t\t<param key='writer'><![CDATA[";
            xml = xml + (String) commonMap.get("writer") + "]]></param> ";
            xml = xml + "\t\t<param key='sex_age'><![CDATA[";
            builder = new StringBuilder();
            builder.append(xml);
            builder.append((String) commonMap.get("sex") + " / ");
            xml = builder.append((String) commonMap.get("age") + "]]></param> ").toString();
            xml = xml + "\t\t<param key='licensecode'><![CDATA[";
            xml = xml + (String) commonMap.get("\uc758\uc0ac\uba74\ud5c8") + "]]></param> ";
            String deptName = "";

            for (CodeName code : ((MainActivity) this.value).initSet.getDeptcode()) {
                if (code.getCode().equals(commonMap.get("DEPT"))) {
                    deptName = code.getName();
                }
            }

            xml = xml + "\t\t<param key='deptname'><![CDATA[" + deptName + "]]></param> ";
            xml = xml + "\t\t<param key='dept_deptname'><![CDATA[";
            builder = new StringBuilder();
            builder.append(xml);
            builder.append((String) commonMap.get("DEPT") + "/");
            xml = builder.append(deptName + "]]></param> ").toString();
            if (MainActivity.loginUser.getcst().equals("cst106")) {
                xml = xml + "\t\t<param key='dept'><![CDATA[" + deptName;
            } else {
                xml = xml + "\t\t<param key='dept'><![CDATA[" + (String) commonMap.get("DEPT");
            }

            xml = xml + "]]></param> ";

            for (CodeName code : ((MainActivity) this.value).initSet.getWardcode()) {
                if (code.getCode().equals(commonMap.get("WARD"))) {
                    wardName = code.getName();
                }
            }

            xml = xml + "\t\t<param key='ward'><![CDATA[" + wardName + "]]></param> ";
        }

        xml = xml + "\t\t</parameters>";
        xml = xml + "\t</global>";
        xml = xml + "\t<form-list>";
        int index = 0;

        for (int count = data.length; index < count; ++index) {
            StringBuilder formBuilder;
            if (result.equals("new")) {
                formBuilder = new StringBuilder();
                formBuilder.append(xml);
                formBuilder.append("        <form name= '");
                // Without explicit paths every form uses the server address
                if (url == null) {
                    formBuilder.append(formCst[index] + "' open-sequence='");
                    formBuilder.append(index + "' path='");
                    part = (String) commonMap.get("serverInfo");
                } else {
                    formBuilder.append(formCst[index] + "' open-sequence='");
                    formBuilder.append(index + "' path='");
                    part = url[index];
                }

                part = formBuilder.append(part).toString();
                part = part
                        + "' request-encode = 'utf-8' response-encode='utf-8'>";
                part = part + "\t        <parameters>";
                part = part + "\t        </parameters>";
                part = part + "             <attachments>";
                part = part + "                 <pen-drawing>";
                part = part + "                     <document path='http://" + MainActivity.loginUser.getIp()
                        + "/jaitsign/LoadPenDrawing' method='get'>";
                part = part + "                         <pen-drawing-get-parameters>";
                part = part + "                             <post-param key='userId'><![CDATA["
                        + ((MainActivity) this.value).getIdnumber() + "]]></post-param>";
                part = part + "                             <post-param key='doc_id'><![CDATA[" + data[index]
                        + "]]></post-param>";
                part = part + "                         </pen-drawing-get-parameters>";
                part = part + "                     </document>";
                part = part + "                 </pen-drawing>";
                part = part + "             </attachments>";
                xml = part;
                xml = xml + "            <form-get-parameters>";
                xml = xml + "<post-param key='use-repository'>";
                xml = xml + "<![CDATA[true]]>";
                xml = xml + "</post-param>";
                xml = xml + "<post-param key='parameter'>";
                builder = new StringBuilder();
                builder.append(xml);
                builder.append("<![CDATA[{'formId':'" + data[index] + "', 'formVersion':'");
                part = (String) commonMap.get("formVersion") + "'}]]>";
                xml = builder.append(part).toString();
                xml = xml + "</post-param>";
                xml = xml + "\t            </form-get-parameters>";
                part = "         </form>";
            } else {
                if (!result.equals("demo")) {
                    continue;
                }

                builder = new StringBuilder();
                builder.append(xml);
                builder.append("        <form name='" + formCst[index] + "' open-sequence='");
                builder.append(index + "' path='");
                builder.append(url[index]);
                builder.append("' request-encode='UTF-8' response-encode='utf-8'>");
                xml = builder.toString();
                xml = xml + "            <form-get-parameters>";
                xml = xml + "            </form-get-parameters>";
                xml = xml + "            <parameters>";
                xml = xml + "            </parameters>";
                part = "        </form>";
            }

            xml = xml + part;
        }

        xml = xml + "    </form-list>";
        xml = xml + "</fos>";
        return xml;
    }
}
