/*
 * Carries a busi id, two ints, an optional object and an optional Bundle to event listeners, and
 * can be written to a Parcel. writeToParcel and CREATOR share one fixed order: busiId, arg1, arg2,
 * a 1 or 0 flag with obj after it when the flag is 1, then the Bundle, so the two must change
 * together. The static setEventParams factories fill subsets of the fields, and fields left out
 * keep their defaults of 0 or null.
 */
package com.welnolio.unitevideo.Event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 管理器之间互相发送业务请求之间的数据通信
 * 实现Parcelable接口，以便跨进程传递该类的实例
 *
 */
public final class EventParams implements Parcelable {
	public int busiId;  // 业务ID
	public int arg1;
	public int arg2;

	public Object obj;
	// bundle数据
	private Bundle data;

	public EventParams() {

	}

	public void setData(Bundle data) {
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 将对象写入序列化结构中
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(busiId);
        dest.writeInt(arg1);
        dest.writeInt(arg2);
        // obj can be parcelled only when it implements Parcelable; any other non-null obj makes
        // writeToParcel throw.
        if (obj != null) {
            try {
            	// 只能序列化实现了android parcelable接口的object
                Parcelable p = (Parcelable)obj;
                // The flag lets createFromParcel tell a null obj from a present one, since only a
                // present obj is written.
                dest.writeInt(1);
                dest.writeParcelable(p, flags);
            } catch (ClassCastException e) {
                throw new RuntimeException(
                        "Can't marshal non-Parcelable objects across processes.");
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeBundle(data);
    }

	// 定义一个public的CREATOR字段，其中包含为该类生成实例的接口（方法）
	public static final Parcelable.Creator<EventParams> CREATOR = new Creator<EventParams>() {

		@Override
		public EventParams[] newArray(int size) {
			return new EventParams[size];
		}
		
		@Override
		public EventParams createFromParcel(Parcel source) {
			EventParams event = new EventParams();
			event.busiId = source.readInt();
			event.arg1 = source.readInt();
			event.arg2 = source.readInt();
	        if (source.readInt() != 0) {
	        	// Reads use the class loader of this Creator's class, in exactly the order
	        	// writeToParcel wrote them.
	        	event.obj = source.readParcelable(getClass().getClassLoader());
	        }
			event.data = source.readBundle(getClass().getClassLoader());			
			return event;
		}
	};
	
	public static EventParams setEventParams(int busiId, int arg1, int arg2, Object obj) {
		EventParams eparam = new EventParams();
		eparam.busiId = busiId;
		eparam.arg1 = arg1;
		eparam.arg2 = arg2;
		eparam.obj = obj;
		
		return eparam;
	}
	
	public static EventParams setEventParams(int busiId, int arg1) {
		EventParams eparam = new EventParams();
		eparam.busiId = busiId;
		eparam.arg1 = arg1;
		
		return eparam;
	}
	
	public static EventParams setEventParams(int busiId, int arg1, int arg2) {
		EventParams eparam = new EventParams();
		eparam.busiId = busiId;
		eparam.arg1 = arg1;
		eparam.arg2 = arg2;
		
		return eparam;
	}
	
	public static EventParams setEventParams(int busiId, Bundle data) {
		EventParams eparam = new EventParams();
		eparam.busiId = busiId;
		eparam.data = data;
		
		return eparam;
	}

    /**
     * arg1 and arg2 are set to 0, just as the defaults would leave them, and obj holds the string
     * as is.
     */
    public static EventParams setEventParams(int busiId, String strObj) {
        EventParams eparam = new EventParams();
        eparam.arg1 = 0;
        eparam.arg2 = 0;
        eparam.busiId = busiId;
        eparam.obj = strObj;

        return eparam;

    }

	public static EventParams setEventParams(int busiId, int arg1, int arg2, Object obj, Bundle data) {
		EventParams eparam = new EventParams();
		eparam.arg1 = arg1;
		eparam.arg2 = arg2;
		eparam.busiId = busiId;
		eparam.obj = obj;
		eparam.data = data;
		
		return eparam;
	}
}
