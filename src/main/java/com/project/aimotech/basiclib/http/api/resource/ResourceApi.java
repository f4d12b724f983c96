/*
 * Wraps ResourceService calls for icons, typefaces, industries, templates, search and app info,
 * and passes each observable to RetrofitKit. Where the endpoint needs it, the printer serial from
 * PrinterInfo is added. Lookups pass arguments straight through as query parameters. Form posts
 * are gathered into a HashMap that getRequestBody turns into an application/x-www-form-urlencoded
 * body, and file upload builds a multipart body. Paged endpoints go through subscribePager so
 * callers get the whole ResultPagerDto. The proxy is bound to ServerRepository.HOST_MAIN at
 * construction.
 */
package com.project.aimotech.basiclib.http.api.resource;

import android.util.Log;

import com.project.aimotech.basiclib.http.Field;
import com.project.aimotech.basiclib.http.RetrofitKit;
import com.project.aimotech.basiclib.http.ServerRepository;
import com.project.aimotech.basiclib.http.api.resource.dto.App;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.PropertyFilterGroup;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.http.dto.ResultPagerDto;
import com.project.aimotech.basiclib.printer.PrinterInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;

public class ResourceApi {
    private ResourceService mService;

    public ResourceApi() {
        mService = RetrofitKit.getService(ServerRepository.HOST_MAIN, ResourceService.class);
    }

    public void getIconSortList(ApiCallback<List<IconSort>> callback) {
        RetrofitKit.subscribe(mService.getIconSortList(PrinterInfo.serial), callback);
    }

    /**
     * The group id is sent as a query value under materialGroupId.
     */
    public void getIconList(long id, ApiCallback<List<Icon>> callback) {
        RetrofitKit.subscribe(mService.getIconList(PrinterInfo.serial, id), callback);
    }

    public void getTypefaceWithGroup(ApiCallback<List<TypefaceSort>> callback) {
        RetrofitKit.subscribe(mService.getListTypefaceWithGroup(PrinterInfo.serial), callback);
    }

    /**
     * Sends the group ids as a JSON array of strings, so ids 3 and 7 become ["3","7"]. A null or
     * empty list sends [].
     */
    public void saveUserIndustry(List<Long> list, ApiCallback<String> callback) {
        JSONArray ja = new JSONArray();
        if (list != null && list.size() != 0) {
            for (Long item : list) {
                ja.put(item+"");
            }
        }
        Log.e("saveUserIndustry","saveUserIndustry:"+ja.toString());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Field.SN, PrinterInfo.serial);
        hashMap.put(Field.MATERIAL_GROUPID_LISTSTR, ja.toString());
        RequestBody requestBody = getRequestBody(hashMap);
        RetrofitKit.subscribe(mService.saveUserIndustry(requestBody), callback);
    }

    /**
     * Each path becomes a files[] part named after the file, and fileList must not be null. OkHttp
     * reads each file when the body is written, so the files must still exist when the request
     * runs.
     */
    public void uploadIndustryCollectionFile(List<String> fileList, ApiCallback<String> callback) {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            multipartBodyBuilder.addFormDataPart("files[]", file.getName(), requestBody);
        }
        // FORM makes the body multipart/form-data; OkHttp's builder otherwise defaults to
        // multipart/mixed.
        multipartBodyBuilder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = multipartBodyBuilder.build();
        RetrofitKit.subscribe(mService.uploadIndustryCollectionFile(multipartBody), callback);
    }

    /**
     * All four values are URL-encoded first, because getRequestBody inserts values into the body
     * as they are.
     */
    public void saveIndustryInfo(String email, String suggestionContent, String url_List_Json,
                                                                   String which_Industry, ApiCallback<String> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(Field.EMAIL, encodeFormValue(email));
        hashMap.put(Field.SUGGESTION, encodeFormValue(suggestionContent));
        hashMap.put(Field.URL_LIST_JSON, encodeFormValue(url_List_Json));
        hashMap.put(Field.WHICH_INDUSTRY, encodeFormValue(which_Industry));
        RequestBody requestBody = getRequestBody(hashMap);
        RetrofitKit.subscribe(mService.saveIndustryInfo(requestBody), callback);
    }

    // URL-encodes a form value so that '&' or '=' in user text cannot break the form body
    public static String encodeFormValue(String value) {
        // A null value stays null, and getRequestBody later writes it as the text null.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    public void queryUserIndustry(ApiCallback<List<Industry>> callback) {
        RetrofitKit.subscribe(mService.queryUserIndustry(PrinterInfo.serial), callback);
    }

    public void getIndustryList(ApiCallback<List<Industry>> callback) {
        RetrofitKit.subscribe(mService.getIndustryList(PrinterInfo.serial), callback);
    }

    //根据用户查询子分类
    public void getSubIndustryList(ApiCallback<List<Industry>> callback) {
        // Calls listTemplateGroupByUser, whose template groups are parsed as Industry items.
        RetrofitKit.subscribe(mService.getSubIndustryList(PrinterInfo.serial), callback);
    }

    public void queryTemplateByGroupId(long id, ApiCallback<List<Templet>> callback) {
        RetrofitKit.subscribe(mService.getTemplateByGroupId(PrinterInfo.serial, id), callback);
    }

    public void getHotwordList(int pageSize, int pageNum, ApiCallback<ResultPagerDto<List<HotPropertyValue>>> callback) {
        // Paged, so onSuccess receives the whole ResultPagerDto.
        RetrofitKit.subscribePager(mService.listHotPropertyValue(PrinterInfo.serial, pageSize, pageNum), callback);
    }

    public void matchSearchKeyWord(String keyword, ApiCallback<Map<String, String[]>> callback) {
        RetrofitKit.subscribe(mService.matchSearchKeyWord(PrinterInfo.serial, keyword), callback);
    }

    /**
     * Builds a form body with sn, the URL-encoded keyword, pageNum and pageSize. valueIdsStr is
     * added only when ids are given; ids 4 and 9, for example, send valueIdsStr=[4,9] as raw JSON
     * numbers.
     */
    public void search(String keyword, List<Long> valueIds, int pageNum, int pageSize, ApiCallback<ResultPagerDto<List<Templet>>> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (valueIds != null && valueIds.size() != 0) {
            JSONArray ja = new JSONArray();
            for (Long id : valueIds) {
                ja.put(id);
            }
            hashMap.put(Field.VALUE_IDS_STR, ja.toString());
        }
        hashMap.put(Field.SN, PrinterInfo.serial);
        try {
            // keyword must not be null, since URLEncoder.encode throws NullPointerException for
            // null and that is not caught here.
            hashMap.put(Field.KEYWORD_LOWER, URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the keyword key is left out of the form.
            e.printStackTrace();
        }
        hashMap.put(Field.PAGE_NUM, String.valueOf(pageNum));
        hashMap.put(Field.PAGE_SIZE, String.valueOf(pageSize));
        RequestBody requestBody = getRequestBody(hashMap);
        RetrofitKit.subscribePager(mService.search(requestBody), callback);
    }

    public void getFilterList(ApiCallback<List<PropertyFilterGroup>> callback) {
        RetrofitKit.subscribe(mService.getFilterList(PrinterInfo.serial), callback);
    }

    public void downloadTemplate(long id, ApiCallback<String> callback) {
        // The id is sent as a string under materialId, together with sn.
        RetrofitKit.subscribe(mService.downloadTemplate(PrinterInfo.serial, id + ""), callback);
    }

    public void deleteDownloadTemplate(long id, ApiCallback<String> callback) {
        RetrofitKit.subscribe(mService.deleteDownloadTemplate(PrinterInfo.serial, id + ""), callback);
    }

    public void templateClick(long id, ApiCallback<String> callback) {
        // Only the template id is sent, without the serial number.
        RetrofitKit.subscribe(mService.templateClick(id + ""), callback);
    }

    /**
     * Joins the entries as key=value pairs separated by & in HashMap iteration order, without
     * encoding, so callers encode values that need it. For example, sn=A1 and pageNum=2 give
     * "sn=A1&pageNum=2", in either order.
     */
    public RequestBody getRequestBody(HashMap<String, String> hashMap) {
        StringBuffer sb = new StringBuffer();
        if (hashMap != null && hashMap.size() > 0) {
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                sb.append(key).append("=").append(value).append("&");
            }
        }
        // Removes the trailing &. With a null or empty map the buffer is empty, and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        String formData = sb.substring(0, sb.length() - 1);
        return RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                formData);
    }

    public void getAppInfo(ApiCallback<App> callback) {
        // App info is requested with no parameters.
        RetrofitKit.subscribe(mService.getAppInfo(), callback);
    }

}
