/*
 * Wraps the Play Store in-app billing AIDL service for the game: it binds to the service, queries
 * product details, launches purchases, consumes them and posts outcomes to the game on the GL
 * thread through CalvanexWrapper. The shared instance must be built from a Cocos2dxActivity, since
 * work is posted with runOnGLThread and runOnUiThread. The service field fills only after the
 * asynchronous bind. A purchase runs buyProductWithId, the store screen, the activity's
 * onActivityResult into onPurchaseResult, then consumePurchase on a worker thread; owned
 * consumables are consumed and bought again.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingSystem
{
    /**
     * Values read from the RESPONSE_CODE entry of the service's bundles; code 2 has no constant,
     * so it matches no case in the switches below.
     */
    public static final int
        BILLING_RESPONSE_RESULT_OK = 0,
        BILLING_RESPONSE_RESULT_USER_CANCELED = 1,
        BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3,
        BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4,
        BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5,
        BILLING_RESPONSE_RESULT_ERROR = 6,
        BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7,
        BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /**
     * Passed to startIntentSenderForResult; the activity hands results to onPurchaseResult without
     * comparing against it.
     */
    public static final int
        BILLING_REQUEST_CODE = 1001;
    
    private static String LOG_TAG = "billing";
    
    /**
     * Null until createInstance runs; sharedInstance returns it as is.
     */
    private static InAppBillingSystem s_InAppBillingSystem = null;
    
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; getItemsFromStore
     * returns early while it is null.
     */
    private IInAppBillingService    m_inAppBillingService;
    private boolean                 m_isDebug;
    private Context                 m_context;
    private ServiceConnection		m_serviceConnection;
    /**
     * Switches buyProductWithId to report through restoreProductResponce and keeps it from opening
     * the purchase screen.
     */
    private boolean 				m_isRestoreProduct;
    private String 					m_currentPayLoadKey;
   
    
    public static synchronized InAppBillingSystem sharedInstance()
    {
        return s_InAppBillingSystem;
    }

    /**
     * Only the first call builds an instance; later calls return it and ignore their context
     * argument.
     */
    public static InAppBillingSystem createInstance(Context context)
    {
        if (null == s_InAppBillingSystem)
        {
        	s_InAppBillingSystem =  new InAppBillingSystem(context);
        }

        return s_InAppBillingSystem;
    }
   
    
    public InAppBillingSystem(Context context)
    {
    	// Built once, so bindService and unbindService always receive the same connection object,
    	// which unbinding needs.
    	m_serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                m_inAppBillingService = null;
                if (m_isDebug)
                	Log.d(LOG_TAG, "Service Disconnected");
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Converts the raw binder into the AIDL proxy that the billing calls below use.
                m_inAppBillingService = IInAppBillingService.Stub.asInterface(service);
                if (m_isDebug)
                	Log.d(LOG_TAG, "Service Connected");
            }
        };

    	
        m_context 				= context;
        m_inAppBillingService 	= null;
        // Debug logging stays off until setDebugMode(true); several error logs below print
        // regardless.
        m_isDebug 				= false;
        m_currentPayLoadKey		= "";
        m_isRestoreProduct		= false;
    }
    
    public void setIsRestoreProduct(boolean is_restore)
    {
    	m_isRestoreProduct = is_restore;
    }
    
    public void setDebugMode(boolean is_debug)
    {
    	m_isDebug = is_debug;
    }
    
    public void bindBilling()
    {
        // The explicit package is needed because bindService rejects implicit intents from Android
        // 5.0 on; BIND_AUTO_CREATE starts the service if needed, and the connection arrives later
        // through m_serviceConnection.
        m_context.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), m_serviceConnection, Context.BIND_AUTO_CREATE);
        if (m_isDebug)
        	Log.d(LOG_TAG, "Bind");
    }
    
    public void unBindBilling()
    {  
        if (m_serviceConnection != null)
        {
         m_context.unbindService(m_serviceConnection);
         if (m_isDebug)
         	 Log.d(LOG_TAG, "Unbind");
        } 
    }

    public void getItemsFromStore(String[] productIds)
    {
    	// A query made before the bind completes returns with no callback, so the game hears
    	// nothing.
    	if (m_context == null || m_inAppBillingService == null)
    		return;
    	
    	ArrayList <String> skuList = new ArrayList<String>(Arrays.asList(productIds));
    	if (m_isDebug)
    		Log.d(LOG_TAG, "getting items from store..");
	
    	Bundle querySkus = new Bundle();
    	querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
    	Bundle skuDetails = null; 
    	
    	try
    	{
    		// Blocking call with API version 3 for in-app products; on RemoteException skuDetails
    		// stays null and onReceiveItemsDetails delivers nothing.
    		skuDetails = m_inAppBillingService.getSkuDetails(3, m_context.getPackageName(), "inapp", querySkus);
    	}
    	catch(RemoteException e)
    	{
    		e.printStackTrace();
    		
    		if (m_isDebug)
        		Log.d(LOG_TAG, "ErrorL1: cant get product details"); 	
    	}
    	onReceiveItemsDetails(skuDetails);
    }

	/**
	 * Turns the details bundle into a rows-by-4 table of productId, title, description and price,
	 * and hands it to the game only when the response was OK and all rows parsed.
	 */
	private void onReceiveItemsDetails(Bundle skuDetails)
    {
    	if (m_isDebug)
    	{Log.d(LOG_TAG, "received bundle with items"); }
    	
    	boolean  		responce_result = false;
    	int 			response_code;
    	String   		product[][] = null;

    	
    	if (skuDetails != null)
    	{
	    	response_code = skuDetails.getInt("RESPONSE_CODE");
	    	switch (response_code)
	    	{
		    	case BILLING_RESPONSE_RESULT_OK:
		    	{
		    		responce_result = true;
		    		
		    		ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
		    		// One row per JSON string: three details give a 3-by-4 array; if the second
		    		// fails to parse, its row stays null, row three is still filled, and the flag
		    		// drops so nothing is delivered.
		    		product = new String[responseList.size()][4];
		    		for (int i= 0; i < responseList.size(); ++i)
		    		{
			    		try 
			    		{
			    			JSONObject object = new JSONObject(responseList.get(i));
			    			product[i][0] = object.getString("productId");
			    			product[i][1] = object.getString("title");
			    			product[i][2] = object.getString("description");
			    			product[i][3] = object.getString("price");
			    		} 
			    		catch (JSONException e) 
			    		{
		    				e.printStackTrace();
		    				if (m_isDebug)
		                		Log.d(LOG_TAG, "error: cant parce product retails");
		    				responce_result = false;
			    		}
		    		}
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_USER_CANCELED:
		    	{
		    		// Non-OK codes are only logged and the flag stays false, so the game gets no
		    		// product callback; a code with no case behaves the same.
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_USER_CANCELED "); 
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
		    	{
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE ");  
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
		    	{
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE "); 
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:	
		    	{
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_DEVELOPER_ERROR");   
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_ERROR:
		    	{
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_ERROR ");
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
		    	{
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED"); 
		    		break;
		    	}
		    	case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
		    	{
		    		Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED"); 
		    		break;
		    	}
	    	}
    	}

    	if (responce_result)
    	{
    		// A final copy is needed because the Runnable runs later on the GL thread.
    		final String[][] product_final = product;
    		((Cocos2dxActivity)m_context).runOnGLThread(new Runnable()
    		{
    			@Override
                public void run()
    			{
    				CalvanexWrapper.onProductsLoaded(Calvanex.getInstance(), product_final);
    			}
    		});
    	}
    }
    
    /**
     * Asks the service for a buy intent on the UI thread and, from its response code, reports
     * failure, reports an owned item, consumes and rebuys, or opens the purchase screen.
     */
    public void buyProductWithId(final String product_id)
    {
    	((Cocos2dxActivity)m_context).runOnUiThread(new Runnable()
        {
            @Override
            public void run() 
            {
            	boolean 		responce_result = false;
            	Bundle 			buyIntentBundle = null;
            	int 			response_code;

            	try 
            	{
            		buyIntentBundle = m_inAppBillingService.getBuyIntent(3, m_context.getPackageName(), product_id, "inapp", null);
            		response_code = buyIntentBundle.getInt("RESPONSE_CODE");
    				switch (response_code)
    				{
    					// These errors report false through the restore or buy callback chosen by
    					// m_isRestoreProduct.
    					case BILLING_RESPONSE_RESULT_USER_CANCELED:
    					case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
    					case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
    					case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
    					case BILLING_RESPONSE_RESULT_ERROR:
    					{
    						responce_result = false;
    						
    						if (m_isRestoreProduct)
    							restoreProductResponce(product_id, false);	
    						else
    							buyProductResponce(product_id, false);	
    						
    						break;
    					}
    					case BILLING_RESPONSE_RESULT_OK:
    					{

    						responce_result = true;
    						
    						// In restore mode an OK response is reported as a failed restore and
    						// no purchase screen opens.
    						if (m_isRestoreProduct)
    						{
    							responce_result = false;
    							restoreProductResponce(product_id, false);
    						}
    						
    						break;
    					}
    					case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
    					{
    						Log.d(LOG_TAG, "Error: BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED");

    						responce_result = false;
    						
    						if (m_isRestoreProduct)
    							restoreProductResponce(product_id, false);
    						else
    							buyProductResponce(product_id, false);	
    						
    						break;
    					}
    					case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
    					{
    						// Ids containing fullversion are reported as a success in either mode
    						// when owned, without opening the purchase screen.
    						if (product_id.contains("fullversion"))
    						{
    							responce_result = false;
    							Log.d(LOG_TAG, "Item already owned : make restore operation");

    							if (m_isRestoreProduct)
    								restoreProductResponce(product_id, true);
    							else
    								buyProductResponce(product_id, true);
    						}
    						else
    						{
    							//restoring unmanaged items
    							if (m_isRestoreProduct)
    							{
    								responce_result = false;
    								Log.d(LOG_TAG, "Error : we cant restore unmanaged items");
    							}else
    							{
	    							//consuming owned items, then buying again
	    							responce_result = false;
	    							Log.d(LOG_TAG, "Item already owned, consuming and making rebuy operation");
	    			            	// Every owned in-app item is consumed with is_result false,
	    			            	// not only product_id, and each successful consumption calls
	    			            	// buyProductWithId again for that sku.
	    			            	Bundle purchaseItemBundle = m_inAppBillingService.getPurchases(3, m_context.getPackageName(), "inapp", null);
	    			            	int response = purchaseItemBundle.getInt("RESPONSE_CODE");
	    			         	   
		    			            if (response == BILLING_RESPONSE_RESULT_OK) 
		    			            {
		    			            	ArrayList<String> ownedSkus = purchaseItemBundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		    			            	ArrayList<String> purchaseDataList = purchaseItemBundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		    			            	String purchaseData;
		    			            	// The two lists are read by the same index, so entry i of
		    			            	// each describes one purchase.
		    			            	for (int i = 0; i < ownedSkus.size(); ++i) 
		    			            	{
		    			            		purchaseData = purchaseDataList.get(i);
		    			            		String sku = ownedSkus.get(i);
		    			            		try 
		    			            		{
		    			            			JSONObject jo = new JSONObject(purchaseData);
		    			            			String token = jo.getString("purchaseToken");
		    			            			consumePurchase(token, sku, false);
		    			            		} 
		    			            		catch (JSONException e) 
		    			            		{
		    			            			// A malformed record reports the requested product
		    			            			// as failed, and the loop moves on to the next
		    			            			// record.
		    			            			e.printStackTrace();
		    			            			responce_result = false;
		    			            			buyProductResponce(product_id, false);
		    			            		}
		    			            	}
		    			            }
		    			            else
		    			            {
		    			            	responce_result = false;
		    			            	buyProductResponce(product_id, false);
		    			            }
    							}
    						}
    						break;
    					}
    				}
            	} 
            	catch (RemoteException e)
            	{
            		e.printStackTrace();
            		responce_result = false; 
            		if (m_isDebug)
            			Log.d(LOG_TAG, "error: cant get buy intent"); 
    						
            		if (m_isRestoreProduct)
            			restoreProductResponce(product_id, false);
            		else 
            			buyProductResponce(product_id, false);	
            	}
            	
            	// Only a buy-mode OK reaches here with the flag set; the screen's result returns
            	// to the activity and from there to onPurchaseResult.
            	if (responce_result && !m_isRestoreProduct)
            	{
                    	PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    	if (pendingIntent == null)
                    	{
                    		Log.e(LOG_TAG, "error: pendingIntent == null");
                    	}
                    	try 
                    	{
                    		((Cocos2dxActivity)m_context).startIntentSenderForResult(pendingIntent.getIntentSender(), BILLING_REQUEST_CODE, new Intent(), 0, 0, 0);
                    	} 
                    	catch (IntentSender.SendIntentException e) 
                    	{
                    		e.printStackTrace();
                    		Log.e(LOG_TAG, "error: startIntentSenderForResult == null");

            				buyProductResponce(product_id, false);	
                    	}
            	}

            }
        });    	    		
    }
   
	/**
	 * Reads the purchase JSON from the returned intent, reports the sku as bought at once, then
	 * starts its consumption; a non-OK resultCode or unparsable data reports failure with an empty
	 * product id.
	 */
	public void onPurchaseResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(LOG_TAG,"Got received buy responce from Google");
		String token; 
		String sku; 
		if (resultCode == Activity.RESULT_OK) 
		{
			try 
			{
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				JSONObject jo = new JSONObject(purchaseData);
				sku = jo.getString("productId");
				token = jo.getString("purchaseToken");
				buyProductResponce(sku, true);
				// With is_result true, consumePurchase reports the sku again when it finishes:
				// success on OK, and is_result on its error paths.
				consumePurchase(token,sku, true);
			}
			catch (JSONException e) 
			{	
				Log.e(LOG_TAG, "Failed to parse purchase data.");
				e.printStackTrace();
				buyProductResponce("", false);
			}
		}
		else
		{
			buyProductResponce("", false);
		}
	}
	
	/**
	 * Consumes a purchase token on a new thread because the service call blocks. is_result true
	 * marks a completed purchase whose outcome is reported; false marks an item consumed to clear
	 * ownership, which is then bought again.
	 */
	public void consumePurchase(final String token, final String sku, final boolean is_result) 
	{
		Log.d(LOG_TAG,"consuming purchase");	 
		
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					int response_code;
					boolean responce_result = false;
					response_code = m_inAppBillingService.consumePurchase(3, m_context.getPackageName(), token);
					// ITEM_ALREADY_OWNED and codes with no case leave the flag false and go to the
					// else branch below.
					switch (response_code)
					{
						case BILLING_RESPONSE_RESULT_OK:
						{
							responce_result = true;
							break;
						}
						case BILLING_RESPONSE_RESULT_USER_CANCELED:
						case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
						case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
						case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
						case BILLING_RESPONSE_RESULT_ERROR:
						{
							Log.e(LOG_TAG, "Error: cant consume purchase");
							buyProductResponce(sku, is_result);
							
							break;
						}
						case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
						{
							Log.e(LOG_TAG, "Error: cant consume purchase");
							buyProductResponce(sku, is_result);
							break;
						}
					}
					
					if (responce_result)
					{
						// After a rebuy consume, is_result is false, so an OK consumption of sku
						// starts a new buy for it, moved to the UI thread by buyProductWithId.
						if (is_result) 
							buyProductResponce(sku, true);
						else
							buyProductWithId(sku);
					}
					else
					{
						Log.e(LOG_TAG, "Error: cant consume purchase");
						// Errors report is_result as the outcome, so a completed purchase still
						// reaches the game as a success when consumption fails.
						buyProductResponce(sku, is_result);
					}
				}
				catch (RemoteException e) 
				{
					e.printStackTrace();
					Log.e(LOG_TAG, "Error: cant consume purchase");
					buyProductResponce(sku, is_result);
				}
			}
		}).start();
	}
	
	
	/**
	 * Posts the outcome to the GL thread, where the game callback runs; Calvanex here is the class
	 * in this package, not the activity.
	 */
	public void buyProductResponce(final String product_id, final boolean result)
	{
		((Cocos2dxActivity)m_context).runOnGLThread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	        	CalvanexWrapper.onProductBuyed(Calvanex.getInstance(), product_id, result);
	        }
	    });
	}
	
	/**
	 * Restore outcomes go to the same onProductBuyed callback as purchases, also on the GL thread.
	 */
	public void restoreProductResponce(final String product_id, final boolean result)
	{
		((Cocos2dxActivity)m_context).runOnGLThread(new Runnable() 
		{
	        @Override
	        public void run() 
	        {
	        	CalvanexWrapper.onProductBuyed(Calvanex.getInstance(), product_id, result);
	        }
	    });
	}
}
