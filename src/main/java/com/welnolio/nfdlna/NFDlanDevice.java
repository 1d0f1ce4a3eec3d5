/*
 * Plain data holder for one discovered DLNA device. init fills the five address fields, and
 * setManufacture fills the other two. Those two stay null until it is called, while the rest start
 * as "" or 0.
 */
package com.welnolio.nfdlna;

public class NFDlanDevice {
	
	public String device_uuid = "";
	public String device_name = "";
	public String device_macadress = "";
	public String device_ip = "";
	public int device_port = 0;
	public String device_manufacture;
	public String device_serialnumber;
	
	public void init(String _uuid, String _name,
			String _macadress,  String _ip, int _port) {
		device_uuid = _uuid;
		device_name = _name;
		device_macadress = _macadress;
		device_ip = _ip;
		device_port = _port;
	}
	
	public void setManufacture(String _manufacture,  String _serialnumber) {
		device_manufacture = _manufacture;
		device_serialnumber = _serialnumber;
	}
}
