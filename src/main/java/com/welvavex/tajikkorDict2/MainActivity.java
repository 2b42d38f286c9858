/*
 * Copies a bundled SQLite dictionary from the app's assets into its private databases directory,
 * opens it, and runs a one-screen lookup on it. Each edit of the search field runs a prefix query
 * that fills a list, and tapping a row loads that entry by id and draws its JSON-encoded senses
 * into a WebView by calling JavaScript functions of a local page. Opening an entry also records it
 * in a history table trimmed to about thirty rows, and the star button toggles a favorites row
 * keyed by name and sequence number. State passes through fields rather than parameters: ids maps
 * list positions to row ids, word_name and word_seq hold the open entry, and total_co decides
 * whether focusing the field shows history. onCreate must run checkDBFile, copyDBFile and openDB
 * in that order, because every query method reads the db field that openDB sets.
 */
package com.welvavex.tajikkorDict2;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MainActivity extends AppCompatActivity {

    // 개발모드 전역 변수
    String dev_mode = "";

    // 디비 관련 설정
    public SQLiteDatabase db;
    /**
     * Absolute path of the app's private data directory, from which DBPath is built.
     */
    public static final String ROOT_DIR = "/data/data/com.welvavex.tajikkorDict2";

    String DBPath = ROOT_DIR + "/databases";
    /**
     * The same name is used both to open the asset and to name the copied file under DBPath, so
     * both must match.
     */
    String DBName = "tahan_20190712.db";
    String TB_WORD = "wordbook";
    /**
     * Favorites and history rows share the columns w_id, w_name, w_seq and w_rdate, as the inserts
     * below show.
     */
    String TB_WORD_FAVORITE = "wordbook_favorite";
    String TB_WORD_HISTORY = "wordbook_history";

    /**
     * Set by WORD_VIEW to the entry on screen; the star button hands these two values to FAV_WORD.
     */
    String word_name = "";
    int word_seq = 0;

    /**
     * Row count of the last WORD_LIST query; the focus listener shows history only while it is
     * below 1.
     */
    int total_co = 0;
    /**
     * Scratch count overwritten by almost every query method, so no value in it lasts from one
     * call to the next.
     */
    int exist_co = 0;
    /**
     * WDId, WDName, WDHanja and WDSeq hold the last row read by the WORD_LIST loop.
     */
    int WDId = 0;
    String WDName = "";
    String WDHanja = "";
    int WDSeq = 0;

    // UI 관련 변수 선언
    EditText kwd; TextView txtRs; TextView textLog;
    TextView rsTitle;
    ImageButton btnSearch;
    ImageButton btnCloseWord;
    ImageButton btnFavoriteWord;
    ImageButton btnFavoriteList;
    ImageButton btnAboutIcon;
    ImageButton btnResetIcon;
    private WebView rsDetail;
    ListView rsList;
    /**
     * Runs parallel to the adapter rows: ids.get(i) is the _id of the i-th list item, which the
     * item click passes to WORD_VIEW.
     */
    List<Integer> ids = new ArrayList<Integer>();
    Button btnKey1, btnKey2, btnKey3, btnKey4, btnKey5, btnKey6;

    /**
     * 데이터 관련 변수 선언
     * */
    private Intent intent;
    String rs;

    /**
     * Holds the count query run by openDB.
     */
    Cursor cur;
    Button wdButton, dbButton, tbButton;
    EditText wdName, tbName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        kwd = findViewById(R.id.kwd);
        txtRs = findViewById(R.id.txtRs);
        textLog = findViewById(R.id.textLog);
        rsTitle = findViewById(R.id.rsTitle);
        rsList = findViewById(R.id.rsList);

        btnKey1 = findViewById(R.id.btnKey1);
        btnKey2 = findViewById(R.id.btnKey2);
        btnKey3 = findViewById(R.id.btnKey3);
        btnKey4 = findViewById(R.id.btnKey4);
        btnKey5 = findViewById(R.id.btnKey5);
        btnKey6 = findViewById(R.id.btnKey6);

        btnSearch = findViewById(R.id.btnSearch);
        btnCloseWord = findViewById(R.id.btnCloseWord);
        btnFavoriteWord = findViewById(R.id.btnFavoriteWord);
        btnFavoriteList = findViewById(R.id.btnFavoriteList);
        btnAboutIcon = findViewById(R.id.btnAboutIcon);
        btnResetIcon = findViewById(R.id.btnResetIcon);

        rsDetail= findViewById(R.id.rsDetail);
        // WebView 설정
        // JavaScript 허용
        rsDetail.getSettings().setJavaScriptEnabled(true);
        // 앱 캐시 사용
        rsDetail.getSettings().setAppCacheEnabled(true);
        // The later javascript: calls (reset_page, add_description, add_title, add_item) rely on
        // functions defined in this page, which is loaded only here.
        rsDetail.loadUrl("file:///android_asset/wordbookDetail2.html");
        // The later javascript: calls (reset_page, add_description, add_title, add_item) rely on
        // functions defined in the page loaded just above.
        rsDetail.setWebViewClient(new WebViewClient());


        WDSeq = 1;

        //버튼 이벤트들...
        btnAboutIcon.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                AboutClick(paramView); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnResetIcon.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                ResetClick(paramView); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                searchClick(); // onclick 이벤트가 발생했을 때 실행
            }
        });
        kwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean inFocus) {
                // When focus arrives before any search has returned rows, the previous searches
                // are listed instead of an empty list.
                if (inFocus) {
                    ViewLog("exb","포커스 인");
                    if(total_co<1){
                        WORD_LIST("_HIS_");
                    }
                } else {
                    ViewLog("exb","포커스 아웃");
                }
            }
        });
        // All three callbacks re-run the search with the field's current text, so one edit runs
        // WORD_LIST three times; the afterTextChanged call comes last and leaves the list matching
        // the new text.
        kwd.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable paramEditable){
                searchClick(); // 바뀐 다음 이벤트가 발생했을 때 실행
            }

            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3){
                searchClick(); // 바뀌기 전 이벤트가 발생했을 때 실행
            }

            public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3){
                searchClick(); // 바뀔 때 이벤트가 발생했을 때 실행
            }
        });
        btnCloseWord.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                wordCloseClick(paramView); // onclick 이벤트가 발생했을 때 실행
            }
        });
        // Sends the entry last opened by WORD_VIEW; before any entry is opened these are the empty
        // name and 0.
        btnFavoriteWord.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                FAV_WORD(word_name, word_seq);
            }
        });
        btnFavoriteList.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                WORD_LIST("_FAV_");
            }
        });
        // The six extra keys insert a fixed character at the cursor; the TextWatcher then re-runs
        // the search.
        btnKey1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                insertText(kwd, "ғ"); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnKey2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                insertText(kwd, "ӣ"); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnKey3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                insertText(kwd, "\u049b"); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnKey4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                insertText(kwd, "\u04ef"); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnKey5.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                insertText(kwd, "ҳ"); // onclick 이벤트가 발생했을 때 실행
            }
        });
        btnKey6.setOnClickListener(new View.OnClickListener(){
            public void onClick(View paramView){
                insertText(kwd, "ҷ"); // onclick 이벤트가 발생했을 때 실행
            }
        });

        getSupportActionBar();

        // 디비생성
        // DB생성을 위한 디렉토리 확인
        ViewLog("exb", "체크디비 시작");
        // Order matters: the directory must exist before copyDBFile writes the file, and the copy
        // must finish before openDB opens the same path.
        checkDBFile();
        ViewLog("exb", "체크디비 종료");

        ViewLog("exb", "디비확인 및 생성 시작");
        copyDBFile();
        ViewLog("exb", "디비확인 및 생성 종료");

        // DB연결
        ViewLog("exb", "디비연결 시작");
        openDB();
        ViewLog("exb", "디비연결 완료...");
    }

    /**
     * Replaces the current selection with the text, or inserts it at the cursor when start equals
     * end. A negative position, as with no cursor, is clamped to 0 so the text goes at the start;
     * min and max handle a backward selection, so start 5 and end 2 replace the range 2 to 5.
     */
    public static void insertText(EditText textView, String textToInsert) {

        int start = Math.max(textView.getSelectionStart(), 0);
        int end = Math.max(textView.getSelectionEnd(), 0);

        textView.getText().replace(Math.min(start, end), Math.max(start, end),
                textToInsert, 0, textToInsert.length());
    }

    /**
     * Appends at the end of the field whatever the cursor position; setText also fires the
     * TextWatcher and so a new search.
     */
    public void extraKeyClick(String word){
        String old_word = kwd.getText().toString();
        kwd.setText(old_word+word, TextView.BufferType.EDITABLE);
        ViewLog("exb", word);
    }
    public void extraKeyClick2(String word){
        String old_word = kwd.getText().toString();
        kwd.setText(old_word+word, TextView.BufferType.EDITABLE);
        ViewLog("exb", word);
    }
    /**
     * Undoes the visibility changes of WORD_VIEW and clears the detail page so the next entry
     * starts empty.
     */
    public void wordCloseClick(View view){
        kwd.setVisibility(View.VISIBLE);
        btnSearch.setVisibility(View.VISIBLE);
        btnResetIcon.setVisibility(View.VISIBLE);
        btnFavoriteList.setVisibility(View.VISIBLE);
        rsList.setVisibility(View.VISIBLE);
        txtRs.setVisibility(View.INVISIBLE);
        rsDetail.setVisibility(View.INVISIBLE);
        btnCloseWord.setVisibility(View.INVISIBLE);
        btnFavoriteWord.setVisibility(View.INVISIBLE);
        rsDetail.loadUrl("javascript:reset_page()");
    }
    public void AboutClick(View view) {
        Intent intent = new Intent(this, aboutActivity.class);
        startActivity(intent);
    }
    /**
     * Setting empty text fires the TextWatcher, which calls WORD_LIST with "" and so shows
     * previous searches.
     */
    public void ResetClick(View view){
        kwd.setText("",TextView.BufferType.EDITABLE);
    }
    public void searchClick(){
        rs = kwd.getText().toString();
        WORD_LIST(rs);
    }
    // addslashes 구현
    public String addSlashes(String targetString)
    {
        String filterString = targetString;
        filterString = filterString.replaceAll("\\\\", "\\\\\\\\");
        filterString = filterString.replaceAll("\\n", "\\\\n");
        filterString = filterString.replaceAll("\\r", "\\\\r");
        filterString = filterString.replaceAll("\\00", "\\\\0");
        filterString = filterString.replaceAll("'", "\\\\'");
        return filterString;
    }

    // 로그확인하는 부분
    public void ViewLog(String tag, String txt){
        if(dev_mode=="debug"){
            Log.d(tag+" :: ", txt);
        }
    }

    // 토스트 메시지 출력하는 부분
    public void MakeToast(String txt){
        Toast.makeText(getApplicationContext(), txt, Toast.LENGTH_LONG).show();
    }

    /**
     * Drops everything up to and including the first space, so "1. apple pie" gives "apple pie";
     * text without a space is returned unchanged. Any first word is dropped, not only a number.
     */
    public String non_number(String plainTxt) {
        int index = plainTxt.indexOf(" ");
        String result = plainTxt;
        if (index > -1) {
            result = plainTxt.substring(index + 1);
        }
        return result;
    }

    /**
     * Turns every "|" into an HTML line break, so "a|b" becomes "a<br/>b".
     */
    public String replace_ba2br(String txt) {
        return txt.replace("|", "<br/>");
    }

    /**
     * Errors are only logged, so the caller cannot see a failure; HIS_REG and FAV_WORD query again
     * after inserting to find out whether the row was written.
     */
    public void DB_EXEC(String sql, Object... args){
        try{
            db.execSQL(sql, args);
        } catch (Exception e) {
            ViewLog("exb", "SQL 실행오류:::["+ sql +"]"+e);
        }
    }
    //단어 목록
    public void WORD_LIST(String keyword){
        List<String> rsTxt = new ArrayList<String>();
        String mode = null;

        if (keyword.equals("_FAV_") || keyword.equals("_HIS_")) {
            mode = keyword;
        } else {
            mode = "_SCH_";
        }

        rsTitle.setText("Search Results");

        // 일반검색 (검색어는 바인딩 인자로 전달)
        String sql = "select _id, name, seq, length(name) as leng, hanja from "+this.TB_WORD+" where name like ? order by leng asc";
        // Bound as a LIKE pattern, so "ab" matches names starting with "ab", shortest first; % or
        // _ typed by the user act as LIKE wildcards.
        String[] sqlArgs = new String[]{ keyword + "%" };

        // 즐겨찾기 목록
        if(mode=="_FAV_"){
            rsTitle.setText("Favorites");
            // Returns the same five-column shape as the search query, so the loop below reads
            // every mode the same way; the fifth column is an empty string, at most 30 rows.
            sql = "select w_id, w_name, w_seq, length(w_name) as leng, '' from "+this.TB_WORD_FAVORITE+" " +
                    "limit 30";
            sqlArgs = null;
        }
        // 이전검색 목록
        if (mode == "_HIS_" || (mode == "_SCH_" && keyword.equals(""))) {
            rsTitle.setText("Previous searches");
            sql = "select w_id, w_name, w_seq, length(w_name) as leng, '' from " + this.TB_WORD_HISTORY + " order by _id desc limit 30";
            sqlArgs = null;
        }

        Cursor cursor;
        try{
            // The favorites and history queries have no placeholders, so sqlArgs is null for them.
            cursor = db.rawQuery(sql, sqlArgs);
            if(db==null||db.equals("")){
                MakeToast("Not Found.");
                return;
            }
        }catch(Exception e) {
            ViewLog("exb", "SQL 오류:::["+ sql +"]"+e); return;
        }
        // 카운트 조회
        total_co = cursor.getCount();
        String total_co_str = total_co+"건";
        ViewLog("exb", "검색결과 - "+total_co_str);

        ids.clear();
        // Reads by column position: 0 id, 1 name, 2 seq, 4 hanja; column 3, the name length,
        // serves only the ordering. Ids and seqs are parsed from their string form.
        for(int i=0; i<total_co; i++){
            cursor.moveToNext();

            WDId = Integer.parseInt(cursor.getString(0));
            WDName = cursor.getString(1);
            WDSeq = Integer.parseInt(cursor.getString(2));
            WDHanja = cursor.getString(4);

            // Removes every "^" from the shown name and tags homographs by sequence: "bank" with
            // seq 2 shows as "bank [2]", and seq 1 shows plain.
            String name = WDName.replace("^","");

            if(WDSeq>1){
                name += " ["+WDSeq+"]";
            }

            rsTxt.add(name);
            ids.add(WDId);
        }
        cursor.close();

        rsTitle.setVisibility(View.VISIBLE);

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rsTxt);
        rsList.setAdapter(adapter);
        rsList.setVisibility(View.VISIBLE);

        // The listener is set again on each call and reads ids at click time, which works because
        // ids and rsTxt are filled in the same order.
        rsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                ViewLog("exb", "조회 :" + ids.get(i));
                rsList.setVisibility(View.VISIBLE);
                WORD_VIEW(ids.get(i));
            }
        });
    }
    //단어 상세보기
    public void WORD_VIEW(int word_id){
        String sql = "select * from " + this.TB_WORD + " where _id = " + word_id+"";
        Cursor cursor = db.rawQuery(sql, null);

        // 카운트 조회
        exist_co = cursor.getCount();

        // Clears the page before adding content so only this entry's parts show.
        rsDetail.loadUrl("javascript:reset_page()");


        if(exist_co>=1) {

            cursor.moveToNext();
            int wid; int seq; String nm, def_org, mng_org;

            wid = Integer.parseInt(cursor.getString(0));
            nm = cursor.getString(1);
            seq = Integer.parseInt(cursor.getString(2));
            def_org = cursor.getString(3);
            mng_org = cursor.getString(4);

            // Hides the search controls and shows the detail view; wordCloseClick reverses each of
            // these changes.
            kwd.setVisibility(View.INVISIBLE);
            btnSearch.setVisibility(View.INVISIBLE);
            btnResetIcon.setVisibility(View.INVISIBLE);
            btnFavoriteList.setVisibility(View.INVISIBLE);
            rsList.setVisibility(View.INVISIBLE);
            rsDetail.setVisibility(View.VISIBLE);
            txtRs.setVisibility(View.VISIBLE);
            btnCloseWord.setVisibility(View.VISIBLE);
            btnFavoriteWord.setVisibility(View.VISIBLE);
            txtRs.setText(nm);
            word_name = nm;
            word_seq = seq;
            ViewLog("exb","즐겨찾기조회("+word_name+","+word_seq+")");
            // The star icon shows whether a favorites row exists for this name and seq.
            if(FAV_EXIST(word_name, word_seq)) {
                btnFavoriteWord.setImageResource(R.drawable.fav_on);
            } else {
                btnFavoriteWord.setImageResource(R.drawable.fav_off);
            }

            // JSON변환
            JSONObject jObj = null;
            JSONArray sub = null;

            try {
                JSONParser jParser = new JSONParser();
                // The JSON is expected as an object with a "sub" array; each element has a "kind"
                // title and a "data" array of objects with "mean" and "sentence". A failure inside
                // one element's data is caught per element, so later titles still render.
                jObj = (JSONObject) jParser.parse(mng_org);
                try {
                    // 서브리스트 얻기
                    sub = (JSONArray) jObj.get("sub");
                    if (def_org.length() > 0) {
                        rsDetail.loadUrl("javascript:add_description('" + addSlashes(def_org) + "')");
                    }

                    // 서브데이터가 몇개인지 만큼 반복
                    for (int i = 0; i < sub.size(); i++) {
                        jObj = (JSONObject) sub.get(i);
                        String kind = jObj.get("kind").toString();
                        // 항목명(타이틀) 출력
                        rsDetail.loadUrl("javascript:add_title('" + addSlashes(kind) + "')");

                        // 서브데이터
                        JSONArray data = null;
                        try {
                            data = (JSONArray) jObj.get("data");
                            // 마지막 항목은 제외하고 반복
                            for (int j = 0; j < data.size() - 1; j++) {
                                jObj = (JSONObject) data.get(j);
                                // 의미 부분에서 숫자 삭제
                                String mean = "";
                                try {
                                    mean = non_number(jObj.get("mean").toString().trim());
                                } catch (Exception e1) {
                                }
                                // 예문
                                String sentence = "";
                                try {
                                    sentence = non_number(jObj.get("sentence").toString().trim());
                                } catch (Exception e1) {
                                }

                                // When "mean" is missing or empty, the item is skipped. An empty
                                // sentence does not skip it.
                                if (!mean.trim().equals("")) {
                                    rsDetail.loadUrl("javascript:add_item('" + (j + 1) + "', '" + addSlashes(mean) + "', '" + addSlashes(sentence) + "')");
                                    ViewLog("exb", "의미:" + mean);
                                }
                            }
                        } catch (Exception e3) {
                            ViewLog("exb", "JSON 파싱실패data=>kind" + e3);
                        }
                    }
                } catch (Exception e2) {
                    ViewLog("exb", "JSON 파싱실패SUB" + e2);
                }
            } catch (Exception e) {
                ViewLog("exb", "JSON 파싱실패1차" + e);
            }

            // 이전검색에 저장
            ViewLog("exb", "히스토리저장(" + wid + "," + seq + ")");
            // History is saved after drawing, whether or not the JSON could be parsed.
            HIS_REG(wid, seq);

        }
        cursor.close();
    }
    //히스토리 저장
    public void HIS_REG(int word_id, int word_seq){
        String[] wid = new String[2];
        String w_id = new String();
        String w_nm = new String();
        String w_seq = new String();
        Cursor cursor;
        if(word_id!=0){
            ViewLog("exb", "히스토리 존재여부 조회시작");
            String sql = "select _id, name, seq from "+this.TB_WORD+" where _id="+word_id+" and seq = "+word_seq;
            cursor = db.rawQuery(sql, null);
            exist_co = cursor.getCount();

            if(exist_co>=1){
                cursor.moveToNext();
                w_id = cursor.getString(0);
                w_nm = cursor.getString(1);
                w_seq = cursor.getString(2);

                // 이전검색에 이미 존재하는지 조회
                ViewLog("exb", "히스토리 존재여부 조회시작");

                String sql2 = "select _id, w_name from "+this.TB_WORD_HISTORY+" where w_id="+word_id+" and w_seq = "+word_seq;
                cursor.close();
                cursor = db.rawQuery(sql2, null);
                exist_co = cursor.getCount();
                if(exist_co>=1){
                    sql2 = "delete from "+this.TB_WORD_HISTORY+" where w_id="+word_id+" and w_seq = "+word_seq;
                    DB_EXEC(sql2);
                    exist_co -=1;
                }

                // 30개 넘는지 조회해서 넘으면 가장 오래된거 삭제
                sql = "select _id from "+this.TB_WORD_HISTORY+" order by _id asc";
                cursor.close();
                cursor = db.rawQuery(sql, null);
                exist_co = cursor.getCount();
                if(exist_co>=30){
                    cursor.moveToNext();
                    wid[0] = cursor.getString(0);

                    // 30개 넘으면 삭제
                    sql = "delete from "+this.TB_WORD_HISTORY+" where _id = "+wid[0];
                    DB_EXEC(sql);
                }
                // wordbook_history 테이블에 insert
                sql2 = "insert into "+this.TB_WORD_HISTORY+"( w_id, w_name, w_seq, w_rdate ) values(?, ?, ?, datetime('now') );";
                DB_EXEC(sql2, w_id, w_nm, w_seq);

                // Looks the row up again because DB_EXEC hides insert errors; only the log
                // differs.
                sql2 = "select _id, w_name from "+this.TB_WORD_HISTORY+" where w_id="+word_id+" and w_seq = "+word_seq;
                cursor.close();
                cursor = db.rawQuery(sql2, null);
                exist_co = cursor.getCount();
                if(exist_co>=1){
                    cursor.moveToNext();
                    wid[0] = cursor.getString(0);
                    ViewLog("exb", "이전검색저장완료 - "+w_nm);
                } else {
                    ViewLog("exb", "이전검색저장실패 - "+w_nm);
                }
            } else {
                MakeToast("존재하지 않는 단어입니다.");
            }
            cursor.close();
        }
    }
    //검색어 목록 보기
    public void HIS_LIST(){
        WORD_LIST("_HIS_");
    }
    //즐겨찾기 목록 보기
    public void FAV_LIST(){
        WORD_LIST("_FAV_");
    }
    //즐겨찾기 등록 여부
    public boolean FAV_EXIST(String word_name, int word_seq){
        String sql = "select _id, w_name from "+this.TB_WORD_FAVORITE+" where w_name=? and w_seq="+word_seq+"";
        Cursor cursor = db.rawQuery(sql, new String[]{word_name});
        exist_co = cursor.getCount();
        boolean result = false;
        if(exist_co>=1){
            result = true;
        }
        cursor.close();

        return result;
    }
    //즐겨찾기 등록/삭제
    public void FAV_WORD(String word_name, int word_seq){
        String[] wid = new String[3];
        String sql = "select _id, name, seq from "+this.TB_WORD+" where name=? and seq="+word_seq+"";
        Cursor cursor = db.rawQuery(sql, new String[]{word_name});
        exist_co = cursor.getCount();

        ViewLog("exb", "즐겨찾기디비조회("+sql+")");

        if(exist_co>=1){

            cursor.moveToNext();
            wid[0] = cursor.getString(0);
            wid[1] = cursor.getString(1);
            wid[2] = cursor.getString(2);

            // 즐겨찾기에 이미 존재하는지 조회
            String sql2 = "select _id, w_name from "+this.TB_WORD_FAVORITE+" where w_name=? and w_seq="+word_seq+"";
            cursor.close();
            cursor = db.rawQuery(sql2, new String[]{word_name});
            exist_co = cursor.getCount();
            if(exist_co>=1){
                sql2 = "delete from "+this.TB_WORD_FAVORITE+" where w_name = ? and w_seq="+word_seq+"";
                DB_EXEC(sql2, word_name);
                btnFavoriteWord.setImageResource(R.drawable.fav_off);
                ViewLog("exb", "삭제완료"+word_name);
            } else {
                // wordbook_favorite 테이블에 insert
                sql2 = "insert into "+this.TB_WORD_FAVORITE+"(w_id,w_name,w_seq,w_rdate) values(?,?,?,datetime('now'));";
                DB_EXEC(sql2, wid[0], wid[1], wid[2]);
                sql2 = "select _id, w_name from "+this.TB_WORD_FAVORITE+" where w_name=? and w_seq="+word_seq+"";
                cursor.close();
                cursor = db.rawQuery(sql2, new String[]{word_name});
                exist_co = cursor.getCount();
                if(exist_co>=1){
                    btnFavoriteWord.setImageResource(R.drawable.fav_on);
                    ViewLog("exb", "즐겨찾기저장완료");
                } else {
                    ViewLog("exb", "즐겨찾기저장실패");
                }
            }
        } else {
            MakeToast("존재하지 않는 단어입니다.");
        }
        cursor.close();
    }
    //디비 쿼리 테스트
    public void DB_QUERY(String sql){
        Cursor cursor = db.rawQuery(sql, null);
        // 카운트 조회
        exist_co = cursor.getCount();
        ViewLog("exb", exist_co+"건");
        for(int i=0; i<exist_co; i++){
            cursor.moveToNext();
            String w_name = cursor.getString(1);
        }
    }
    //디비 디렉토리 존재여부 확인
    public void checkDBFile() {
        File file = new File(DBPath);
        ViewLog("exb", "디렉토리 존재여부확인:"+DBPath);
        if (!file.exists()) {
            ViewLog("exb", "디렉토리 없어서 생성:"+DBPath);
            file.mkdirs();

            if (!file.exists()) {
                ViewLog("exb", "디렉토리 없어서 생성완료");
            } else {
                ViewLog("exb", "디렉토리 없어서 생성안됨");
            }
        } else {
            ViewLog("exb", "디렉토리 존재함:"+DBPath);
        }
    }
    /**
     * asset에 있는 DB파일을 내부 저장공간으로 복사
     */
    public void copyDBFile() {
        AssetManager am = getResources().getAssets();
        // DB생성을 위한 디렉토리 확인
        checkDBFile();
        // 디비 파일 읽기
        File file = new File(DBPath + "/" + DBName);
        // 디비 파일 크기 알아보기
        long curFileSize = file.length();
        ViewLog("exb","현재디비파일크기:"+curFileSize);
        try {
            // assets의 파일을 읽을 스트림 생성 (ACCESS_BUFFER 모드)
            InputStream is = am.open(DBName,
                    AssetManager.ACCESS_BUFFER);
            BufferedInputStream bis = new BufferedInputStream(is);
            // The value from available() is taken as the asset's size in the comparison below.
            long size = is.available();
            ViewLog("exb","소스파일크기:"+size);
            int res = 0;
            // assets의 DB 파일이 내부 저장공간에 없거나 작으면 새로 생성
            ViewLog("exb","디비파일존재여부 " + file.exists());
            if (file.exists()) {
                if(curFileSize < size){
                    ViewLog("exb","디비파일이 작아서 삭제:"+curFileSize +" < "+size);
                    // The short file is deleted and made again empty, so the copy starts from zero
                    // bytes rather than appending.
                    file.delete();
                    ViewLog("exb", "디비파일삭제완료");
                    file.createNewFile();
                    ViewLog("exb", "디비파일생성완료");
                    res = 1;
                }else {
                    ViewLog("exb","디비파일존재하고 용량도 커서 복사없이 종료");
                }
            } else {
                ViewLog("exb", "디비파일없음");
                file = new File(DBPath + "/" + DBName);
                // 디비 파일이 없으면 새롭게 생성
                file.createNewFile();
                ViewLog("exb", "디비파일신규생성: "+"완료");
                ViewLog("exb", "디비파일존재여부 : 다시 " + file.exists());
                ViewLog("exb", "신규디비파일크기:"+file.length());
                res = 1;
            }
            if (res == 1) {
                // 만들어질 파일에 대한 스트림 생성
                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                int read = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                //파일을 복사합니다.
                while ((read = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, read);
                }
                // 버퍼의 내용을 파일에 저장한다.
                bos.flush();
                ViewLog("exb", "복사완료:");
                ViewLog("exb", "새 디비 사이즈:"+file.length());
                // 스트림 닫기
                bos.close();
                fos.close();
            }
            // The input stream is closed whether or not a copy ran; an IOException is only
            // printed, leaving whatever was written.
            bis.close();
        } catch (IOException e) {
            // I/O 에러 발생시 스택에 에러 내용을 출력한다.
            e.printStackTrace();
        }
    }
    // DB 오픈
    public void openDB(){
        try {
            db = openOrCreateDatabase(DBPath + "/" + DBName, SQLiteDatabase.OPEN_READWRITE, null);
            ViewLog("exb", "디비연결성공(" + db + ")");
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            ViewLog("exb", "디비연결실패(" + db + ")" + ex);
        }
        if (db != null) {
            // 개수 얻어오기
            String query = "select count(*) as co from "+this.TB_WORD;
            try {
                ViewLog("exb", "디비커서시작");
                cur = db.rawQuery(query, null);
                ViewLog("exb", "디비커서종료(" + cur + ")");
                exist_co = cur.getCount();
                if (exist_co > 0) {
                    cur.moveToNext();
                    int co = Integer.parseInt(cur.getString(0));
                    ViewLog("exb", "총레코드"+co);
                } else {
                    ViewLog("exb", "테이블을 조회할수 없습니다.");
                }
            } catch (Exception e) {
                ViewLog("exb", "쿼리오류:::["+ query +"]");
            }
        } else {
            ViewLog("exb", "디비초기조회실패");
        }
    }
}
