/*
 * Collects a subject and comments and, on Send, checks that neither is empty. It then hands both
 * to an email app through a chooser and clears the fields. A failed check shows a toast, and each
 * tap's outcome is logged under the "Check" tag.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.taldara.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends Activity{
	
	EditText subjectET, commentsET;
	Button send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		subjectET = (EditText) findViewById(R.id.subject_edittext);
		commentsET = (EditText) findViewById(R.id.comments_edittext);
		send = (Button) findViewById(R.id.send);
		
		send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            	// checkEmailToSend shows its own toast on failure, so this listener only logs the
            	// result.
            	if(checkEmailToSend()){
            		shareViaEmail();
            		
            		
            		Log.e("Check", "true");
            	}else{
            		Log.e("Check", "false");
            	}
            }
        });
	}
	
	
	  
  void shareViaEmail() {
	  // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mailto links.
	  Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
          "mailto", "feedback@app.example", null));
  emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectET.getText().toString().trim());
  emailIntent.putExtra(Intent.EXTRA_TEXT  , commentsET.getText().toString().trim());
  startActivity(Intent.createChooser(emailIntent, "Send feedback via..."));
  // Fields are cleared as soon as startActivity returns, whether or not the user actually sends.
  subjectET.setText("");
  commentsET.setText("");
      	  
    }

  boolean checkEmailToSend(){
	  boolean isValid = false;
	  
	  // Only a completely empty field fails here; a field holding just spaces passes and is
	  // trimmed to empty when sent.
	  if(subjectET.getText().toString().equalsIgnoreCase("") || commentsET.getText().toString().equalsIgnoreCase("")){
	    	isValid = false;
	    	Toast.makeText(FeedbackActivity.this, "Please enter subject and comments both.", Toast.LENGTH_SHORT).show();
	    	 return isValid;
	    }else {
	    	isValid = true;
	    }
	    
	    return isValid;
 }
  
  /**
   * Case-insensitive whole-string match: word characters, dots or hyphens before "@", one or more
   * dot-ended labels, then 2 to 4 letters.
   */
  public static boolean isEmailValid(String email) {
      boolean isValid = false;

      String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

      Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
      Matcher matcher = pattern.matcher(email);
      if (matcher.matches()) {
          isValid = true;
      }
      return isValid;
  }
}
