/*
 * Holds one static data provider; instance returns whatever setProvider last stored, or null
 * before any call.
 */
package providers;

import interfaces.providers.IDataProvider;

public class DefaultDataProvider {

	private static IDataProvider instance = null;
	
	public static void setProvider(IDataProvider provider){
		instance = provider;
	}
	
	public static IDataProvider instance(){
		return instance;
	}
}
