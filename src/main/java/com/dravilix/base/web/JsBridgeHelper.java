/*
 * Lets page JavaScript call Java objects through alert() rather than WebView's own interface
 * injection. addJsObject reflects over an object's @JavascriptInterface methods, generates a JS
 * object whose functions alert a string of the form "CTJ##object##method##params", and stores the
 * scripts; they are reloaded as javascript: URLs on every page start and finish. onJsAlert
 * recognizes that prefix, confirms the dialog and posts dispatchCall. dispatchCall splits the
 * string, picks the registered Method by class name, method name and argument count, converts the
 * string arguments and invokes it. isBlocked gates every entry point.
 */
package com.dravilix.base.web;

import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.ThreadUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsBridgeHelper {
	private static final String TAG = "JsToJavaHelper";
	private static final String JS_PREFIX = "CTJ";
	private static final String SEPARATOR = "##";
	private static final String PARAM_SEPARATOR_PATTERN = "\\$\\$";
	private static final String JAVASCRIPT_SCHEME = "javascript:";
	/**
	 * Example: callToJava('bridge','show','a$$b') alerts "CTJ##bridge##show##a$$b"; when params is
	 * null, the last field and its separator are left out.
	 */
	private static final String CALL_TO_JAVA_SCRIPT = "function callToJava(obj,meth,params){"
	        +" if(obj != null && meth != null){"
	        +" var res = '"+JS_PREFIX+"##'"+" + obj + '##' + meth;"
	        +" if(params != null){ res = res + '##' + params;}"
	        +" alert(res); }}";
	/**
	 * Arrays are joined with commas here, and convertArray splits on commas again on the Java
	 * side.
	 */
	private static final String FORMAT_PARAM_SCRIPT = " function formatParam(param){"
	        +" if(param instanceof Array){ return param.join(',')}"
	        +" else{ return String(param)}}";
	private static final String OBJECT_SCRIPT_TEMPLATE = " %s = {%s}";
	/**
	 * Filled with method name, parameter list, the expression for p, object name and method name.
	 * For show(String,int) on "bridge": 'show':function(param0,param1){ var p =
	 * formatParam(param0)+'$$'+formatParam(param1); callToJava('bridge', 'show', p);}
	 */
	private static final String METHOD_SCRIPT_TEMPLATE = " '%s':function(%s){ var p = %s; callToJava('%s', '%s', p);}";
	private static final String PARAM_NAME_PREFIX = "param";
    
	/**
	 * One javascript: URL per object name, plus an entry under "javascript:" that defines
	 * callToJava and formatParam. Load order does not matter, because object scripts only call
	 * those helpers inside function bodies.
	 */
	private HashMap<String, String> jsCodeMap;
	private HashMap<String, Object> objectMap;
	/**
	 * Keyed by class name, method name and parameter count, so objects of the same class share
	 * entries, and a later method with the same name and count replaces the earlier one.
	 */
	private HashMap<String, Method> methodMap;
	
	public JsBridgeHelper(){
		Log.d(TAG, "JsToJavaHelper create");
	}
	
	/**
	 * Returns null when the object has no annotated method among getDeclaredMethods, which leaves
	 * out inherited ones. Each annotated method is registered as it is found. The trailing comma
	 * is cut, giving " bridge = { 'show':...}".
	 */
	private String createObjectScript(Object obj, String objName){
        String objStr = null;
		if( obj != null && objName != null){
			boolean hasAnnoMethod = false;
			StringBuilder funcsStr = new StringBuilder();
			Method[] methods = obj.getClass().getDeclaredMethods();
			for(Method m : methods){
				JavascriptInterface anno = m.getAnnotation(JavascriptInterface.class);
				if(anno != null){
					String methodStr = createMethodScript(m, objName);
					if(methodStr != null){
						funcsStr.append(methodStr).append(",");
                        hasAnnoMethod = true;

                        registerMethod(obj, m);
					}
				}
			}
            if(hasAnnoMethod){
                objStr = String.format(OBJECT_SCRIPT_TEMPLATE, objName, funcsStr.substring(0, funcsStr.length() - 1));
                Log.d(TAG, "createJsCode result: " + objStr);
            }
		}
		return objStr;
	}

    private void registerMethod(Object obj, Method m){
        if(obj == null || m == null){
            return;
        }
        if(methodMap == null){
            methodMap = new HashMap<String, Method>();
        }

        Type[] types = m.getGenericParameterTypes();
        int paramCount = types != null ? types.length : 0;
        String key = buildMethodKey(obj.getClass().getName(), m.getName(), paramCount);
        if(key != null){
            methodMap.put(key, m);
        }
    }

    /**
     * Example: "com.x.Foo##show##2"; returns null for a null name or a negative count.
     */
    private String buildMethodKey(String objName, String methName, int paramCounts){
        String s = null;
        if(objName != null && methName != null && paramCounts >= 0){
            StringBuilder sb = new StringBuilder(objName).append(SEPARATOR)
                    .append(methName).append(SEPARATOR)
                    .append(paramCounts);
            s = sb.toString();
        }
        return s;
    }

    private Method findMethod(Object obj, String methodName, int paramCounts){
        String key = buildMethodKey(obj.getClass().getName(), methodName, paramCounts);
        return key != null ? methodMap.get(key) : null;
    }
	 
    private String createMethodScript(Method m, String pluginName){
		Type[] types = m.getGenericParameterTypes();
		String paramsStr = buildParamNames(types);
		String paramsControlStr = buildParamFormatters(types);
        String methodName = m.getName();
		
        return String.format(METHOD_SCRIPT_TEMPLATE, m.getName(), paramsStr, paramsControlStr, pluginName, methodName);
	}
	
	/**
	 * Two parameters give "param0,param1"; none gives "".
	 */
	private String buildParamNames(Type[] types){
		String s = "";
		if( types != null && types.length != 0 ){
			int len = types.length;
			StringBuilder sb = new StringBuilder();
			
			for(int i = 0; i < len; i++){
				sb.append(PARAM_NAME_PREFIX).append(i).append(",");
			}
			
			s = sb.substring(0, sb.length() - 1);
		}
		return s;
	}
	
	/**
	 * With no parameters the JS side sends p = "", which dispatchCall later reads as one empty
	 * argument.
	 */
	private String buildParamFormatters(Type[] types){
		String s = "";
		if(types == null || types.length == 0){
			s = "\"\"";
		}else{
			int len = types.length;
			StringBuilder sb = new StringBuilder();
			
			for(int i = 0; i < len; i++){
				sb.append("formatParam(")
			        .append(PARAM_NAME_PREFIX).append(i).append(")")
			        .append("+'$$'+");
			}
			// Removes the trailing "+'$$'+", which is six characters; one parameter leaves
			// "formatParam(param0)".
			s = sb.substring(0, sb.length() - 6);
		}
		return s;
	}

    /**
     * The helper-functions entry is added along with the first object that has annotated methods;
     * objects with none are not recorded anywhere.
     */
    private void addJsObject(Object obj, String objName){
        if((obj != null) && (objName != null)) {
            String objStr = createObjectScript(obj, objName);
            if (objStr != null) {
                if (jsCodeMap == null) {
                    jsCodeMap = new HashMap<String, String>();
                    jsCodeMap.put(JAVASCRIPT_SCHEME, JAVASCRIPT_SCHEME + CALL_TO_JAVA_SCRIPT + FORMAT_PARAM_SCRIPT);
                }

                if (objectMap == null) {
                    objectMap = new HashMap<String, Object>();
                }

                String finalStr = JAVASCRIPT_SCHEME + objStr;
                jsCodeMap.put(objName, finalStr);
                Log.d(TAG, "addObject finalStr: " + finalStr);
                objectMap.put(objName, obj);
            }
        }
    }

	
	/**
	 * Returns true whenever isBlocked is false, even if nothing was registered; only a blocked
	 * helper sends the caller back to the native interface.
	 */
	public boolean tryAddInterface(WebView view, Object obj, String objName){
        boolean consumed = false;
        if(isBlocked()){
            consumed = false;
        }else {
            addJsObject(obj, objName);
            consumed = true;
        }
        return consumed;
	}

	public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
		Log.d(TAG, "onJsAlert: " + message + " thread id: " + Thread.currentThread().getId() + " thread name :" + Thread.currentThread().getName());
        boolean consumed = false;
        if(isBlocked()){
            consumed = false;
        }else if(message != null && message.startsWith(JS_PREFIX + SEPARATOR)){
            consumed = true;
            if(result != null) {
                result.confirm();
            }
            ThreadUtils.post(new Runnable(){
                @Override
                public void run() {
                    dispatchCall(message);
                }
            });
        }

        return consumed;
	}

	private void dispatchCall(String info){
        if (info != null) {
            // The -1 limit keeps trailing empty fields: "CTJ##bridge##show##" splits into four
            // parts, with "" as params.
            String[] infos = info.split(SEPARATOR, -1);
            if (infos != null && infos.length >= 3) {
                String pluginName = infos[1];
                String methodName = infos[2];
                invokeMethod(pluginName, methodName, (infos.length >= 4 ? infos[3] : null));
            }
        }
	}
    private void invokeMethod(String pluginName, String methodName, String params){
        Log.d(TAG, "notifyToObj pluginName:" + pluginName + " methodName: " + methodName + " params: " + params);
        if((objectMap != null) && (pluginName != null) && (methodName != null)){
            Object obj = objectMap.get(pluginName);
            if(obj != null){
                String[] paramArray = null;
                if(params != null){
                    // -1 keeps empty trailing arguments: "a$$" becomes ["a", ""], which is two
                    // arguments.
                    paramArray = params.split(PARAM_SEPARATOR_PATTERN, -1);
                }
                Method m = findMethod(obj, methodName, paramArray != null ? paramArray.length : 0);
                // A zero-argument method arrives with params "" and splits to one empty argument,
                // so the count-1 lookup fails and this retries with count 0.
                if(m == null && "".equals(params)){
                    m = findMethod(obj, methodName, 0);
                }
                if(m != null){
                    try {
                        // For a method with no parameters buildInvokeArgs returns null, which
                        // Method.invoke accepts as an empty argument list; exceptions from the
                        // call are logged and not rethrown.
                        Object[] paramValues = buildInvokeArgs(m, paramArray);

                        m.invoke(obj, paramValues);
                    } catch (Exception e) {
                        Log.e(TAG, "Exception: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Object[] buildInvokeArgs(Method m, String[] params){
        Object[] values = null;
        if(m != null){
            Type[] types = m.getGenericParameterTypes();
            if((types != null) && (types.length > 0 )){
                values = new Object[types.length];
                for(int i = 0; i < types.length; i++){
                    values[i] = convertArg(types[i], params, i);
                }
            }
        }
        return values;
    }

    private Object convertArg(Type type, String[] values, int index){
        String value = null;
        if(values != null && index < values.length){
            value = values[index];
        }

        Log.d(TAG, "formatParam objg type: " + String.valueOf(type.toString()));
        Object result = null;
        // Class.toString is "class " plus the class name, and array class names begin with "[",
        // e.g. "class [I" for int[].
        if(type.toString().startsWith("class [")){
            result = convertArray(value,type);
        }else{
            result = convertPrimitive(value, type);
        }

        return result;
    }

    /**
     * Handles int, boolean, double, float and long, turning parse failures into 0 or false: "abc"
     * for int gives 0, and "yes" for boolean gives false because parseBoolean accepts only "true".
     * Any other type receives the string unchanged, or null when the argument is missing.
     */
    private <T> Object convertPrimitive(String s, T cls){
        Object o = s;

        Log.d(TAG, "formatParam value: " + s + " cls: " + cls);
        if(int.class.equals(cls)){
            try {
                o = Integer.parseInt(s);
            } catch (Exception e) {
                o = 0;
            }
        }else if(boolean.class.equals(cls)){
            try {
                o = Boolean.parseBoolean(s);
            } catch (Exception e) {
                o = false;
            }
        }else if(double.class.equals(cls)){
            try {
                o = Double.parseDouble(s);
            } catch (Exception e) {
                o = 0.0D;
            }
        }else if(float.class.equals(cls)){
            try {
                o = Float.parseFloat(s);
            } catch (Exception e) {
                o = 0.0f;
            }
        }else if(long.class.equals(cls)){
            try {
                o = Long.parseLong(s);
            } catch (Exception e) {
                o = 0l;
            }
        }

        return o;
    }

    /**
     * Example: "1,2,3" for int[] gives {1,2,3} by converting each element through
     * convertPrimitive; a null string gives a zero-length array, and Array.set unboxes each value
     * into a primitive array.
     */
    private <T> Object convertArray(String params, T cls){
        Log.d(TAG, "formatParamArray params: " + params + " cls getClass: " + String.valueOf(cls.getClass()) + " cls.toString(): " + String.valueOf(cls.toString()));
        String[] values = null;
        if(params != null){
            values = params.split(",");
        }
        int len = values != null ? values.length : 0;
        Log.d(TAG, "formatParamArray len: " + len);
        Class itemCls = getArrayComponentType(cls);
        Log.d(TAG, "formatParamArray itemCls: " + itemCls);
        Object result = Array.newInstance(itemCls, len);
        for(int i = 0; i < len; i++){
            String value = values[i];
            Object newValue = convertPrimitive(value, itemCls);
            Array.set(result, i, newValue);
        }

        Log.d(TAG, "formatParamArray result: " + String.valueOf(result));

        return result;
    }

    /**
     * Maps String[] and the five primitive arrays to their element type; any other type falls back
     * to Object.
     */
    private <T> Class getArrayComponentType(T cls){
        Class clz = Object.class;
        if(String[].class.equals(cls)){
            clz =  String.class;
        }else if(int[].class.equals(cls)){
            clz =  int.class;
        }else if(boolean[].class.equals(cls)){
            clz =  boolean.class;
        }else if(long[].class.equals(cls)){
            clz =  long.class;
        }else if(double[].class.equals(cls)){
            clz = double.class;
        }else if(float[].class.equals(cls)){
            clz = float.class;
        }

        return clz;
    }

	/**
	 * Reloads the helper functions and every registered object, so each newly loaded page defines
	 * them again.
	 */
	private void loadInjectedScripts(WebView view){
		if(jsCodeMap != null && jsCodeMap.size() > 0){
             Iterator<Map.Entry<String, String>> iterator = jsCodeMap.entrySet().iterator();
             while(iterator.hasNext()) {
                 Map.Entry<String, String> entry = iterator.next();
                 String url = entry.getValue();
                 if (url != null) {
                     view.loadUrl(url);
                 }
             }
        }
	}

	public boolean shouldOverrideLoad(WebView view, String url){
		return false;
	}
	
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted: " + String.valueOf(url));
        if(!isBlocked()) {
            loadInjectedScripts(view);
        }
	}
	
	public void onPageFinished(WebView view, String url) {
		Log.d(TAG, "onPageFinished: " + String.valueOf(url));
        if(!isBlocked()) {
            loadInjectedScripts(view);
        }
	}

    /**
     * Always false here, so the alert bridge is used; a subclass can override it to turn off every
     * entry point.
     */
    public boolean isBlocked() {
        return false;
    }
}
