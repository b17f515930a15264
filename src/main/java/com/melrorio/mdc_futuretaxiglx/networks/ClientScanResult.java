/*
 * Carries one scan result: an IP address, a hardware address, a device string and a reachability
 * flag. Instances are delivered in lists through FinishScanListener.onFinishScan. The constructor
 * sets all four values, and each getter and setter reads or writes its field directly, with no
 * checks, so null strings are kept as given.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

public class ClientScanResult
{

	private String IpAddr;
	private String HWAddr;
	private String Device;
	private boolean isReachable;
	
	public ClientScanResult(String ipAddr, String hWAddr, String device,
			boolean isReachable) 
	{
		this.IpAddr = ipAddr;
		this.HWAddr = hWAddr;
		this.Device = device;
		this.isReachable = isReachable;
	}

	public String getIpAddr() 
	{
		return IpAddr;
	}

	public void setIpAddr(String ipAddr) 
	{
		this.IpAddr = ipAddr;
	}

	public String getHWAddr() 
	{
		return HWAddr;
	}

	public void setHWAddr(String hWAddr) 
	{
		this.HWAddr = hWAddr;
	}

	public String getDevice() 
	{
		return Device;
	}

	public void setDevice(String device) 
	{
		this.Device = device;
	}

	public boolean isReachable() 
	{
		return isReachable;
	}

	public void setReachable(boolean isReachable) 
	{
		this.isReachable = isReachable;
	}

}
