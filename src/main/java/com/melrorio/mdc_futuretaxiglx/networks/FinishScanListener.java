/*
 * Callback interface that receives the list of scan results when a scan finishes.
 */
package com.melrorio.mdc_futuretaxiglx.networks;

import java.util.ArrayList;

public interface FinishScanListener
{
	void onFinishScan(ArrayList<ClientScanResult> wifiClients);
}
