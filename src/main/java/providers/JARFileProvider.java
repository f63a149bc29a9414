/*
 * Reads game data from the classpath under a "game/" prefix, using the class loader's
 * getResourceAsStream, which returns null instead of throwing when a resource is absent. The File
 * getters are inherited and still resolve against the working directory. The three change checks
 * always return false, so EntityCodeProvider never clears its cache because of them.
 */
package providers;

import java.io.InputStream;

public class JARFileProvider extends FileResourceProvider {

	public JARFileProvider() {
		// Passing "." also installs this object as the default data provider through the parent
		// constructor.
		super(".");
	}

	public InputStream getInputStream(String resource) throws Exception{

		return getClass().getClassLoader().getResourceAsStream(resource);
	}

	@Override
	public InputStream getGameInputStream(String resource) throws Exception {
		return getInputStream("game/"+resource);
	}

	@Override
	public InputStream getGraphicsInputStream(String resource) throws Exception {
		return getInputStream("game/graphics/"+resource);
	}

	@Override
	public InputStream getLawsInputStream(String resource) throws Exception {
		return getInputStream("game/laws/"+resource);
	}

	@Override
	public InputStream getLogicInputStream(String resource) throws Exception {
		return getInputStream("game/logic/"+resource);
	}

	@Override
	public InputStream getResourcesInputStream(String resource) throws Exception {
		return getInputStream("game/resources/"+resource);
	}

	@Override
	public InputStream getSideEffectsInputStream(String resource) throws Exception {
		return getInputStream("game/sideeffects/"+resource);
	}

	@Override
	public InputStream getFileInputStream(String resource) throws Exception {
		// Any path is also looked up under "game/" on the classpath, rather than on the file
		// system as in the parent.
		return getInputStream("game/"+resource);
	}

	@Override
	public boolean checkLawsChecksum() throws Exception {
		return false;
	}

	@Override
	public boolean checkSideEffectsChecksum() throws Exception {
		return false;
	}

	@Override
	public boolean checkRulesChecksum() throws Exception {
		return false;
	}


}
