/*
 * Sends a signed POST to the API and reports the outcome through ResultCallback. Creating an
 * ApiRequest does all the work: the constructor reads the base URL and, unless the endpoint is
 * getUser, waits briefly for a stored user id; RequestSender then queues a SignedJsonRequest on
 * the application's Volley queue. Each request carries an X-Haash header that sign() computes over
 * the form-encoded body. A JSON reply is handed to the listener by ResponseTask off the main
 * thread before resultCallback runs, while an HTTP or network error goes straight to
 * resultCallback with failed set to true.
 */
package com.torvobex.kids.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.VolleyLog;
import com.torvobex.kids.MyApplication;
import com.torvobex.kids.android.R;
import com.torvobex.kids.parser.JsonResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

	/**
	 * Receives the parsed JSON reply in ResponseTask; only a JsonResponseHandler is called, and
	 * any other object is ignored.
	 */
	Object listener;
	Context context;
	String endpoint, baseUrl, tag = "get_tag";
	int callerId = -1;
	HashMap<String, String> params;
	private ResultCallback resultCallback;
	/**
	 * startTime is taken in the constructor before the user-id wait, so the elapsed time logged on
	 * error includes that wait.
	 */
	long startTime, responseTime;
	ResponseTask responseTask;
	static String TAG = "Volley";
	
	/**
	 * The params map passed in is kept by reference, so the "app" entry added in getParams() lands in the
	 * caller's map. A null params would throw there.
	 */
	public ApiRequest(Context context, String endpoint, Object listener, ResultCallback resultCallback, HashMap<String, String> params, String tag, int callerId) {
		this.listener = listener;
		this.context = context;
		this.endpoint = endpoint;
		this.resultCallback = resultCallback;
		this.params = params;
		this.tag = tag;
		this.callerId = callerId;
		
		// send() appends endpoint to this resource string as it stands, so any separator between
		// them has to be part of the resource.
		baseUrl = context.getResources().getString(R.string.api_url);

		startTime = System.currentTimeMillis();

		RequestSender requestSender = new RequestSender();
		
		// getUser is sent at once; every other endpoint first re-reads USER_ID while it still
		// holds the first-run placeholder.
		if(!endpoint.equals("getUser")){
			SharedPreferences pref = context.getSharedPreferences("TorvoBexPreferences", Activity.MODE_PRIVATE);
			String userId = pref.getString("USER_ID", "leela_first_time_user");
			int counter = 0;
			// back off while no user id has been stored yet
			while (userId.equals("leela_first_time_user") && counter < maxWaitRetries) {
				try {
					// Waits retryDelaySeconds * counter seconds: with the values below that is 0
					// s, then 2 s, so at most two checks and about 2 s in all. The calling thread
					// is blocked meanwhile, and the request is sent even if the placeholder never
					// changes.
					TimeUnit.SECONDS.sleep(retryDelaySeconds * counter);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				counter++;				
				userId = pref.getString("USER_ID", "leela_first_time_user");
			}
		}
		
		// Sending happens inside the constructor, so constructing an ApiRequest is enough to fire
		// the call.
		requestSender.send();
	}
	
    /**
     * POST whose params go out as Volley's form-encoded body and whose reply is parsed as a JSON
     * object; getHeaders signs that exact body.
     */
    public class SignedJsonRequest extends Request {

        private Map<String, String> params;
        private Response.Listener<JSONObject> listener;

        public SignedJsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);

            this.listener = reponseListener;
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() {

            params.put("app", "kids");
            return params;
        }
        
        @Override
        protected void deliverResponse(Object response) {

            // The cast holds because parseNetworkResponse returns successes that carry only a
            // JSONObject.
            notifyListener((JSONObject) response);

        }
        
        protected void notifyListener(JSONObject response){
        	listener.onResponse(response);
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            Response<JSONObject> parsedResponse;
            try {
                // Decodes with the charset named in the response headers, or Volley's default when
                // none is given; a reply that is not a JSON object becomes a ParseError and
                // reaches the error listener.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                JSONObject json = new JSONObject(jsonString);

                parsedResponse = Response.success(json, HttpHeaderParser.parseCacheHeaders(response));

            } catch (UnsupportedEncodingException e) {
                parsedResponse = Response.error(new ParseError(e));

            } catch (JSONException je) {
                parsedResponse = Response.error(new ParseError(je));
            }

            return parsedResponse;
        }

        @Override
       public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            // The header value is sign() over new String(getBody()). An empty string there throws inside
            // sign().
            headers.put("X-Haash", sign(new String(this.getBody())));
            headers.put("Content-Type", "application/json; charset=utf-8");
            return headers;
        }
    }
    
    public class RequestSender{
        
        public void send(){

            final String url = baseUrl + endpoint;
            
            Log.v("volley", "post : " +url);
            // An exception while building, logging or queueing is caught and dropped below, and in
            // that case neither listener runs, so resultCallback is never called.
            try {

                SignedJsonRequest request = new SignedJsonRequest(
                        Request.Method.POST,
                        url,
                        params, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject object) {
                    	
                    	responseTime = System.currentTimeMillis();
                        // diff is the elapsed time in seconds, e.g. 1500 ms gives 1.5; on this
                        // path it is computed but not logged.
                        float diff = (float) (responseTime-startTime) / 1000;
                        try{
                       	Log.v("response", object.toString(4));
                        }catch(Exception ex){}
                        // The listener's parsing runs in the task's background step;
                        // resultCallback fires only afterwards, from onPostExecute.
                        responseTask = new ResponseTask(object, callerId);
                        responseTask.execute();
                        
                        
                    }
                }, new Response.ErrorListener() {
                	@Override
                	public void onErrorResponse(VolleyError volleyError) {
                		VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                		responseTime = System.currentTimeMillis();
                        float diff = (float) (responseTime-startTime) / 1000;
                        Log.v("response", " error response : " + startTime + " : end : " + responseTime + " : diff : " + diff);
                        // 101 is reported when volleyError.networkResponse is null. The failed flag is always
                        // true on this path.
                        int resultCode = 101;
                		if (volleyError.networkResponse != null){
                			resultCode = volleyError.networkResponse.statusCode;
                		}
                		resultCallback.onResult(resultCode, true, callerId);
                	}
				});
                
                
                // These logs call getBody() and getHeaders() before queueing, so getParams() and
                // sign() already run once here.
                Log.v("volley", "post body : " + new String(request.getBody()));
                Log.v("volley", "post header : " + request.getHeaders().toString());
                Log.v("volley", "post url : " + url + "?" + new String(request.getBody()));
                
                int timeoutTime = 10000;
                int maxRetry = maxRetries;
                // A 10 s timeout, maxRetries extra attempts (0, so a single try) and a backoff
                // multiplier of 1.0, so a retry would not lengthen the timeout.
                com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(timeoutTime, maxRetry, 1.0f);
                request.setRetryPolicy(retryPolicy);
                MyApplication.getInstance().addToRequestQueue(request);

            } catch (Exception e) {
            }
        }
    }
    
    // SHA-256 hex of the decoded body wrapped in the hash string
    public String sign(String paramString){
    	// Volley's default body writes each key=value pair followed by '&', and this drops that
    	// last character, e.g. "app=kids&os_type=android&" becomes "app=kids&os_type=android".
    	String base = paramString.substring(0, (paramString.length() - 1));
    	base = base.replace("+", " ");
    	base = base.replace("%2C", ",");
    	try {
			// '+' and "%2C" are undone by hand first, and URLDecoder decodes the rest; if it
			// throws, for instance on a lone '%', base keeps the partly replaced text.
			base = URLDecoder.decode(base, "UTF-8");
		} catch (Exception e1) {
		}
    	System.out.println("base: " + base);
    	String hash = "";
    	try {
    		String tobehashed = context.getResources().getString(R.string.hash_string);
    		
    		// The hash_string resource sits on both sides of the decoded body, so for a given
    		// resource the same body always gives the same digest.
    		tobehashed = tobehashed + base + tobehashed;
			MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
		    byte[] input = digest.digest((tobehashed).getBytes("UTF-8"));
		    StringBuffer hexString = new StringBuffer();

		    for (int i = 0; i < input.length; i++) {
			    // 0xFF & maps the signed byte to 0..255, and single digits get a leading zero,
			    // e.g. byte -10 gives 246 and "f6", byte 5 gives "5" and then "05", for 64 hex
			    // characters from the 32-byte digest.
			    String hx = Integer.toHexString(0xFF & input[i]);
			    if(hx.length() == 1){hx = '0' + hx;}
		        hexString.append(hx);
		    }
		    hash= hexString.toString();

		}catch(Exception ex){}
	    
	    // Stays an empty string if reading the resource, the digest or the UTF-8 encoding throws.
	    return hash;
    }
    
    /**
     * Hands the JSON reply to the listener on a background thread, then reports through
     * resultCallback on the main thread.
     */
    public class ResponseTask extends AsyncTask<Void, Void, String>{
		
		Exception error = null;
		int resultCode = -1;
		JSONObject response;
		Boolean failed = false;
		int callerId;
		public ResponseTask(JSONObject response, int callerId) {
			this.callerId = callerId;
			this.response = response;
		}
		
		protected void onPreExecute() { 
		      super.onPreExecute(); 
		      error = null;
		}
		@Override
		protected String doInBackground(Void... params) {
			return invokeListener(params);
		}
		
		protected String invokeListener(Void... params){
			try{
				// Only JsonResponseHandler listeners receive the reply; for any other listener
				// nothing happens and failed stays false.
				if(listener instanceof JsonResponseHandler){
					((JsonResponseHandler)listener).onResponse(response);
				}
				
			}catch(Exception ex){
				// A handler exception is the only way the success path reports failed as true.
				failed = true;
				ex.printStackTrace();
			}
			return "";
		}	
		
		protected void onPostExecute(String result) {
			deliverResult(result);
		  }
		
		protected void deliverResult(String result){
			Log.v("handler", "handler : "+ callerId);
        	// resultCode is never assigned, so this path always reports -1; the outer callerId is
        	// used, which holds the same value as this task's copy.
        	resultCallback.onResult(resultCode, failed, ApiRequest.this.callerId);		
		}
	}

    
    /**
     * maxRetries feeds DefaultRetryPolicy; maxWaitRetries and retryDelaySeconds bound the user-id
     * wait in the constructor.
     */
    private static int maxRetries = 0;
    private static int maxWaitRetries = 2;
    private static int retryDelaySeconds = 2;
    /**
     * resultCode is -1 after a reply was handled, the HTTP status on an error response, or 101
     * when the error carried no response.
     */
    public interface ResultCallback{
		public void onResult(int resultCode, Boolean failed, int callerId);
	}
}
