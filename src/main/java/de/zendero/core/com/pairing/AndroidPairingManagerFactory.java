/*
 * Tells whether a MAC address belongs to a device bonded with the default Android Bluetooth
 * adapter, by scanning the bonded set until one matches.
 */
package de.zendero.core.com.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import de.zendero.core.util.log.Logger;

import java.util.Iterator;
import java.util.Set;

public class AndroidPairingManagerFactory extends PairingManagerFactory {

	/**
	 * Gets a Logger Instance for the PairingManagerFactory
	 */
	private static final Logger log = Logger.getLogger(AndroidPairingManagerFactory.class);
	@Override
	public boolean isDevicePaired(String mac) {
		
		boolean paired=false;
		log.debug("looking for pairing with "+mac);
		
		// Android returns null here when the device has no Bluetooth, and the result then stays
		// false.
		BluetoothAdapter myAdapter= BluetoothAdapter.getDefaultAdapter();
		String macHex;
		if(myAdapter!=null){
			Set<BluetoothDevice> devices=myAdapter.getBondedDevices();
			Iterator<BluetoothDevice> it= devices.iterator();
			BluetoothDevice currentDevice;
			while(it.hasNext()){
				currentDevice=it.next();
				// Addresses are normalized, so "00:11:22:AA:BB:CC" becomes "001122aabbcc", and the
				// comparison is exact, so mac must already be lower case without colons.
				macHex=currentDevice.getAddress().toLowerCase().replace(":", "");
				log.debug("found pairing with "+macHex);
				if(macHex.equals(mac)){
					paired=true;
					break;
				}
			}
			
		}
		return paired;
	}

	@Override
	public boolean isPairingManagerAvailable() {
		
		// Always true, with no check of the adapter.
		return true;
	}

}
