package com.norrifen.commonlib.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.service.AuthenticationService;
import com.norrifen.commonlib.service.CommunicationService;

import java.util.ArrayList;

/**
 * Builder class used to create Intents to start Services
 */
public class IntentBuilder {

    private IntentBuilder() {
        // DO NOTHING
    }

    /**
     * Fragment overloads need an attached fragment, because getActivity() supplies the Context. If
     * the fragment is null or detached, an Intent with an empty action and no target is returned,
     * so callers never receive null.
     */
    public static Intent buildAuthenticationServiceIntent(TvinFragment fragment, String action) {
        Intent intent = null;
        if(fragment != null && fragment.getActivity() != null) {
            intent = new Intent(fragment.getActivity(), AuthenticationService.class);
            intent.setAction(action);
            // The "sender_fragemnt" key is read back by buildResultIntent and
            // buildErrorResultIntent, so the spelling must match on both sides.
            intent.putExtra("sender_fragemnt", fragment.getClass().getCanonicalName());
        } else
            intent = new Intent("");
        return intent;
    }

    /**
     * The sender recorded here is the application class name, not a fragment.
     */
    public static Intent buildAuthenticationServiceIntent(TvinApp app, String action) {
        Intent intent = null;
        if(app != null) {
          intent = new Intent(app.getApplicationContext(), AuthenticationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", app.getClass().getCanonicalName());
        } else
          intent = new Intent("");
        return intent;
      }

    /**
     * The caller supplies the sender name, so the result can be addressed to a fragment other than
     * this one.
     */
    public static Intent buildAuthenticationServiceIntent(TvinFragment fragment, String action, String senderName) {
        Intent intent = null;
        if(fragment == null || fragment.getActivity() == null) {
            intent = new Intent("");
        } else {
          intent = new Intent(fragment.getActivity(), AuthenticationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", senderName);
        }
        return intent;
    }

    public static Intent buildAuthenticationServiceIntent(TvinActivity activity, String action) {
        Intent intent = null;
        if(activity != null) {
          intent = new Intent(activity, AuthenticationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", activity.getClass().getCanonicalName());
        } else
          intent = new Intent("");
        return intent;
      }

    public static Intent buildCommunicationServiceIntent(TvinApp app, String action){
        Intent intent = null;
        if(app != null) {
          intent = new Intent(app.getApplicationContext(), CommunicationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", app.getClass().getCanonicalName());
        } else
          intent = new Intent("");

        return intent;
    }

    /**
     * This creates an intent for the given communication service class
     * @param app
     * @param action
     * @param cls
     * @return
     */
    public static Intent buildCommunicationServiceIntent(TvinApp app, String action, Class<?> cls){
      // cls selects the target service; these overloads are not fixed to CommunicationService.
      Intent intent = null;
      if(app != null) {
        intent = new Intent(app.getApplicationContext(), cls);
        intent.setAction(action);
        intent.putExtra("sender_fragemnt", app.getClass().getCanonicalName());
      } else
        intent = new Intent("");

      return intent;
    }

    /**
     * This method creates an Intent for the TvinFragment implicitly given.
     *
     * @param fragment
     * @param action
     * @return
     */
    public static Intent buildCommunicationServiceIntent(TvinFragment fragment, String action) {
        Intent intent = null;
        if(fragment == null || fragment.getActivity() == null) {
            intent = new Intent("");
        } else {
          intent = new Intent(fragment.getActivity(), CommunicationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", fragment.getClass().getCanonicalName());
        }
        return intent;
    }

    public static Intent buildCommunicationServiceIntent(TvinFragment fragment, String action, Class<?> serviceClass) {
        Intent intent = null;
        if(fragment == null || fragment.getActivity() == null) {
            intent = new Intent("");
        } else {
          intent = new Intent(fragment.getActivity(), serviceClass);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt",  fragment.getClass().getCanonicalName());
        }
        return intent;
    }

    /**
     * This method is used when the request is made from a fragment hierarchy, so the fragment
     * which initially originated the request is not the current one on the screen, it builds an
     * intent by specifying the fragment that initially started the request.
     * It does not use any manual way of extracting the hierarchy of the fragment in the chain.
     * @param fragment
     * @param action
     * @param senderName
     * @return
     */
    public static Intent buildCommunicationServiceIntent(TvinFragment fragment, String action, String senderName) {
        Intent intent = null;
        if(fragment == null || fragment.getActivity() == null) {
            intent = new Intent("");
        } else {
          intent = new Intent(fragment.getActivity(), CommunicationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", senderName);
        }
        return intent;
    }

    /**
     * This method is used when the request is made from a fragment hierarchy, so the fragment
     * which initially originated the request is not the current one on the screen, it builds an
     * intent by specifying the fragment that initially started the request.
     * In particular, the names of the fragments in the chain are given as a list and stored
     * in the intent instead of a single sender name.
     *
     * @param fragment
     * @param action
     * @param senderNameHierarchy
     * @return
     */
    public static Intent buildCommunicationServiceIntent(TvinFragment fragment, String action, ArrayList<String> senderNameHierarchy) {
        Intent intent = null;
        if(fragment == null || fragment.getActivity() == null) {
            intent = new Intent("");
        } else {
          intent = new Intent(fragment.getActivity(), CommunicationService.class);
          intent.setAction(action);
          // Only the hierarchy key is set here. buildResultIntent falls back to it because
          // "sender_fragemnt" is then empty.
          intent.putExtra("sender_fragemnt_hierarchy", senderNameHierarchy);
        }
        return intent;
    }

    /**
     * For callers with only a plain Context. The sender name is stored as given and may be null.
     */
    public static Intent buildCommunicationServiceIntent(Context context, String action, String senderName, Class<?> cls) {
        Intent intent = null;
        if(context != null) {
          intent = new Intent(context, cls);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", senderName);
        } else
          intent = new Intent("");
        return intent;
    }

    public static Intent buildCommunicationServiceIntent(TvinFragment fragment, String action, String senderName, Class<?> serviceClass) {
    Intent intent = null;
        if(fragment == null || fragment.getActivity() == null) {
            intent = new Intent("");
        } else {
          intent = new Intent(fragment.getActivity(), serviceClass);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", senderName);
        }
        return intent;
    }

    public static Intent buildCommunicationServiceIntent(TvinActivity activity, String action) {
        Intent intent = null;
        if(activity != null) {
          intent = new Intent(activity, CommunicationService.class);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", activity.getClass().getCanonicalName());
        } else
          intent = new Intent("");
        return intent;
      }

    public static Intent buildCommunicationServiceIntent(TvinActivity activity, String action, Class<?> serviceClass) {
        Intent intent = null;
        if(activity != null) {
          intent = new Intent(activity, serviceClass);
          intent.setAction(action);
          intent.putExtra("sender_fragemnt", activity.getClass().getCanonicalName());
        } else
          intent = new Intent("");
        return intent;
      }

    /**
     * This method builds a result intent with the given action, carrying over the sender
     * and the action of the intent that started the service.
     * @param intent
     * @param resultAction
     * @return
     */
    public static Intent buildResultIntent(Intent intent, String resultAction) {
        // Precondition: the intent must carry extras. getExtras() returns null otherwise, and the
        // empty-action intents built above carry none.
        String sender_fragment = intent.getExtras().getString("sender_fragemnt");
        ArrayList<String> sender_hierarchy = intent.getExtras().getStringArrayList("sender_fragemnt_hierarchy");
        String action  = intent.getAction();

        Intent resultIntent = new Intent(resultAction);

        // If no single sender fragment is set, the sender hierarchy is passed on instead.
        // See comment in buildCommunicationServiceIntent(TvinFragment fragment, String action, ArrayList<String> senderNameHierarchy)
        if(!TextUtils.isEmpty(sender_fragment)) {
            resultIntent.putExtra("sender_fragemnt", sender_fragment);
        } else {
            resultIntent.putExtra("sender_fragemnt_hierarchy", sender_hierarchy);
        }

        // The original request action is echoed so the receiver can tell which request this result
        // answers.
        resultIntent.putExtra("sender_action", action);

        return resultIntent;
    }

    public static Intent buildErrorResultIntent(Intent intent, String resultAction, String message, int returnCode) {
        String sender_fragment = intent.getExtras().getString("sender_fragemnt");
        ArrayList<String> sender_hierarchy = intent.getExtras().getStringArrayList("sender_fragemnt_hierarchy");
        String action  = intent.getAction();

        Intent resultIntent = new Intent(resultAction);

        // Same sender rule as buildResultIntent: a non-empty single name wins over the hierarchy.
        if(!TextUtils.isEmpty(sender_fragment)) {
            resultIntent.putExtra("sender_fragemnt", sender_fragment);
        } else {
            resultIntent.putExtra("sender_fragemnt_hierarchy", sender_hierarchy);
        }

        resultIntent.putExtra("sender_action", action);
        // "message" is present only when given, but "returnCode" is always set.
        if(message != null)
          resultIntent.putExtra("message", message);

        resultIntent.putExtra("returnCode", returnCode);
        return resultIntent;
    }
}
