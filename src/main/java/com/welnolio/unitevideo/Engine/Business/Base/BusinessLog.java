/*
 * Static logging helpers that forward to a log plugin looked up lazily on first use; while that
 * lookup yields null, every call does nothing. The *Busi variants skip null businesses, prefix the
 * message with the business type and id, and then delegate to info, warn or error.
 */
package com.welnolio.unitevideo.Engine.Business.Base;

import com.welnolio.unitevideo.App.FilmtalentApplication;
import com.welnolio.unitevideo.App.constants.ManagerTags;
import com.welnolio.unitevideo.log.LogPlugin;

/**
 * Prepend business log info, including {@code busiId, busiType}.
 *
 */
public class BusinessLog {
    private static final String logTag = "BusiLog";
    private static LogPlugin logger = null;

    private static LogPlugin getLogger() {
        // Locks on the logTag constant so concurrent first calls do the lookup once; a null result
        // is looked up again on the next call.
        synchronized (logTag){
            if (logger == null){
                logger = (LogPlugin)FilmtalentApplication.queryPlugin(ManagerTags.LOG_BUSI_TAG);
            }
            return logger;
        }
    }

    /**
     * verboseBusi, debugBusi and infoBusi write at info level, warnBusi at warn level and errorBusi
     * at error level; every *Busi method logs nothing for a null business.
     */
    public static void verboseBusi(String logTag, String message, BusinessBase businessBase){
        if(businessBase != null){
            String busiInfo = describeBusi(businessBase, message);
            info(logTag, busiInfo);
        }
    }

    public static void debugBusi(String logTag, String message, BusinessBase businessBase){
        if(businessBase != null){
            String busiInfo = describeBusi(businessBase, message);
            info(logTag, busiInfo);
        }
    }

    public static void infoBusi(String logTag,String message, BusinessBase businessBase){
        if(businessBase != null){
            String busiInfo = describeBusi(businessBase, message);
            info(logTag, busiInfo);
        }
    }

    public static void warnBusi(String logTag, String message, BusinessBase businessBase){
        if(businessBase != null){
            String busiInfo = describeBusi(businessBase, message);
            warn(logTag, busiInfo);
        }
    }

    public static void errorBusi(String logTag, String message, BusinessBase businessBase){
        if(businessBase != null){
            String busiInfo = describeBusi(businessBase, message);
            error(logTag, busiInfo);
        }
    }

    public static void verbose(String logTag, String message){
        // getLogger is called twice here and takes the lock each time; once set, both calls return
        // the same instance.
        if(getLogger() != null){
            getLogger().verbose(logTag, message);
        }
    }

    public static void debug(String logTag, String message){
        if(getLogger() != null){
            getLogger().debug(logTag, message);
        }
    }

    public static void info(String logTag,String message){
        if(getLogger() != null){
            getLogger().info(logTag, message);
        }
    }

    public static void warn(String logTag,String message){
        if(getLogger() != null){
            getLogger().warn(logTag, message);
        }
    }

    public static void error(String logTag,String message){
        if(getLogger() != null){
            getLogger().error(logTag, message);
        }
    }

    /**
     * Type and id are joined to the message with no separator: type 3, id 7 and message "x" give
     * "BusiType:[3] BusiId:[7]x". Every caller already rejects null, so the [none] branch is not
     * reached from this class.
     */
    private static String describeBusi(BusinessBase busiBase, String message){
        String busiInfo = "";
        if(busiBase == null){
            return "BusiType:[none] BusiId:[none]" + message;
        } else {
            int busiId = busiBase.getBusiId();
            int busiType = busiBase.getBusiType();
            busiInfo = "BusiType:[" + busiType + "] BusiId:[" + busiId + "]" + message;
        }
        return busiInfo;
    }
}
