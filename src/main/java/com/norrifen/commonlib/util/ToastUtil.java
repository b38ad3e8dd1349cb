/*
 * Shows long toasts from a string resource or from text, and only logs when the context is null.
 */
package com.norrifen.commonlib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
  
  public static void showNativeToast(Context ctx, int iRessourceID) {
    
    if(ctx == null) {
      ALog.e("Cannot show TOAST - Context is NULL");
      return;
    }
    
    // Resolves the resource, then delegates to the text overload.
    String ressourceString = ctx.getString(iRessourceID);
    showNativeToast(ctx, ressourceString);
    
  }
  
  public static void showNativeToast(Context ctx, String message) {
    
    if(ctx == null) {
      ALog.e("Cannot show TOAST - Context is NULL");
      return;
    }
      
    Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

}
