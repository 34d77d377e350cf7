/*
 * Collects a free-text suggestion capped at a weighted length of 140, shows how much of the limit
 * remains, and posts the text to the server. After each edit the text watcher trims the field
 * using calculateLength, where ASCII counts half and other characters count one, and then
 * refreshes the remaining-count label. Submitting wraps the text in a one-field JSON object and
 * sends it through HttpClientInterface.Suggest. The screen closes at once, so the outcome only
 * appears later as a toast. Resume and pause report this page to the analytics agent.
 */
package com.galnetec.tingting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnetec.tingting.httpclient.HttpClientInterface;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SuggestActivity extends Activity{
	private EditText et = null; 
	private TextView tv = null;
	/**
	 * The limit is in weighted units, so it allows 280 ASCII characters or 140 other characters.
	 */
	private static final int MAX_COUNT = 140;
	private String usr_suggestion;
	private final String mPageName="WoYaoTuCaoPage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		
		ImageView ivCancel=(ImageView) findViewById(R.id.cancel_button);
		
		ivCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SuggestActivity.this.finish();
			}
		});
		
		et = (EditText) findViewById(R.id.suggestion);
		// Places the cursor after any text already in the field.
		et.setSelection(et.length());
		et.addTextChangedListener(mTextWatcher);
		tv = (TextView) findViewById(R.id.inputleft);
		// Shows the starting count, because the watcher only updates the label after an edit.
		setLeftCount();
		
		et.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View view) {
				et.setHint("");
			}
		});
		
		Button bn=(Button) findViewById(R.id.bn_submit_suggest);
		
		bn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				StringBuffer s = new StringBuffer();
				s.append("{\"Suggest\":");
				// quote() escapes the user's text so it stays a valid JSON string
				s.append(JSONObject.quote(et.getText().toString()));
				s.append("}");
				usr_suggestion = s.toString();
				HttpClientInterface.Suggest(usr_suggestion, new Callback<HttpClientInterface.SuggestRespons>() {

					@Override
					public void success(
							HttpClientInterface.SuggestRespons ack, Response response) {
						// Uses the application context because finish() below closes this activity
						// before the reply arrives.
						Context context = getApplicationContext();
						Toast toast = Toast.makeText(context, ack.getState(), Toast.LENGTH_LONG);
						toast.show();
					}
					
					@Override
					public void failure(RetrofitError error) {
						Context context = getApplicationContext();
						Toast toast = Toast.makeText(context, "服务器没有收到您的吐槽建议，请检查网络后重试", Toast.LENGTH_LONG);	
						toast.show();
						
					}
				});
				
				// Closes without waiting for the reply; the success or failure callback runs
				// afterwards.
				SuggestActivity.this.finish();
				
			}
		});
	}
	
    private String inputStream2String(InputStream in) throws IOException {  
        StringBuffer out = new StringBuffer();  
        byte[] b = new byte[4096];  
        for (int n; (n = in.read(b)) != -1;) {  
            out.append(new String(b, 0, n));  
        }  
        return out.toString();  
    }
    
    
    private TextWatcher mTextWatcher = new TextWatcher() {
    	
            private int editStart;
            private int editEnd;
            
            public void afterTextChanged(Editable s) {
                // The selection is recorded first because each pass of the loop below removes the
                // character just before the cursor and then moves both ends back one, so the most
                // recently typed text is dropped.
                editStart = et.getSelectionStart();
                editEnd = et.getSelectionEnd();

                // Detached while trimming so that s.delete does not call this method again in the
                // middle of the loop.
                et.removeTextChangedListener(mTextWatcher);

                // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
                // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
                while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
                    // 删除多余输入的字（不会显示出来）
                    s.delete(editStart - 1, editEnd);
                    editStart--;
                    editEnd--;
                }
                // Puts the cursor where the trimmed text now ends.
                et.setSelection(editStart);
                et.addTextChangedListener(mTextWatcher);
                
                setLeftCount();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
        };

        private void setLeftCount() {
            // Trimming keeps the weighted length at or below MAX_COUNT, so the label shows a value
            // from 0 to 140.
            tv.setText(String.valueOf(( MAX_COUNT - getInputCount())));
        }

        private long getInputCount() {
            return calculateLength(et.getText().toString());
        }

        /**
         * 计算分享内容的字数，一个汉字=两个英文字母，一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
         */
        private long calculateLength(CharSequence c) {
            // Codes 1 to 126 add 0.5 and every other code, including 0 and 127, adds 1; for
            // example "ab汉" gives 0.5 + 0.5 + 1 = 2.
            double len = 0;
            for (int i = 0; i < c.length(); i++) {
                int tmp = (int) c.charAt(i);
                if (tmp > 0 && tmp < 127) {
                    len += 0.5;
                } else {
                    len++;
                }
            }
            // Math.round rounds halves up, so one ASCII character gives 1 and three give 2.
            return Math.round(len);
        }
        
		@Override
		protected void onPause() {
		    super.onPause();
		    // Page end is logged before the session pause, and in onResume page start follows the
		    // session resume, so each visible stretch is recorded under mPageName.
		    MobclickAgent.onPageEnd(mPageName); 
		    MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
		    super.onResume();
		    MobclickAgent.onPageStart(mPageName); 
		    MobclickAgent.onResume(this);
		}
}
