/*
 * Serves game data from a directory tree. The constructor fixes a base directory and its graphics,
 * logic, laws, sideeffects and resources subdirectories, records the path statically and installs
 * itself as the default data provider. Each getXInputStream or getXFile call resolves a relative
 * name against one of these directories, either opening a buffered stream or only building a File.
 * The three check methods detect edits by comparing the laws and sideeffects directories and the
 * rules file with values remembered from the previous call. EntityCodeProvider uses these checks
 * to decide when to clear its compiled code.
 */
package providers;

import interfaces.providers.IDataProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileResourceProvider implements IDataProvider {

	private File gameBasePath;
	private File graphicsBasePath;
	private File logicBasePath;
	private File lawsBasePath;
	private File sideeffectsBasePath;
	private File resourcesBasePath;
	/**
	 * Static, so it holds the path given to the most recently constructed provider, shared across
	 * all instances.
	 */
	private static String path; 
	
	public FileResourceProvider(String path){
		gameBasePath = new File(path);
		graphicsBasePath = new File(gameBasePath,"graphics");
		logicBasePath = new File(gameBasePath,"logic");
		lawsBasePath = new File(gameBasePath,"laws");
		sideeffectsBasePath = new File(gameBasePath,"sideeffects");
		resourcesBasePath = new File(gameBasePath,"resources");
		FileResourceProvider.path = path;
		// Registration happens here, so merely constructing a provider replaces the global one.
		DefaultDataProvider.setProvider(this);
		System.out.println("(INFO) File resource provider path " + path);
	}
	
	public static String getGamePath(){
		return path;
	}

	
	/**
	 * A null resource gives null; otherwise the name is resolved under basedir, and a file that
	 * does not exist makes FileInputStream throw FileNotFoundException.
	 */
	public InputStream getInputStream(File basedir, String resource) throws Exception{
		if (resource == null)
			return null;
		File in = new File(basedir, resource);
		
		InputStream is = null;

		is=new BufferedInputStream(new FileInputStream(in.getAbsolutePath()));

		return is;
	}
	
	@Override
	public InputStream getGameInputStream(String resource) throws Exception {
		
		return getInputStream(gameBasePath,resource);
	}

	@Override
	public InputStream getGraphicsInputStream(String resource) throws Exception {
		return getInputStream(graphicsBasePath,resource);
	}

	@Override
	public InputStream getLawsInputStream(String resource) throws Exception {
		return getInputStream(lawsBasePath,resource);
	}

	@Override
	public InputStream getLogicInputStream(String resource) throws Exception {
		return getInputStream(logicBasePath,resource);
	}

	@Override
	public InputStream getResourcesInputStream(String resource) throws Exception {
		return getInputStream(resourcesBasePath,resource);
	}

	@Override
	public InputStream getSideEffectsInputStream(String resource) throws Exception {
		return getInputStream(sideeffectsBasePath,resource);
	}

	/**
	 * Unlike the other getters, the path is used as given, relative to the working directory or
	 * absolute.
	 */
	@Override
	public InputStream getFileInputStream(String filepath) throws Exception {
		if (filepath == null)
			return null;
		File in = new File(filepath);
		
		InputStream is = null;

		is=new BufferedInputStream(new FileInputStream(in.getAbsolutePath()));

		return is;
	}

	/**
	 * Only builds the path without checking that it exists, so callers find a missing file only
	 * when they use it.
	 */
	public File getFile(File basedir, String resource) throws Exception{
		if (resource == null)
			return null;

		return new File(basedir, resource);
	}
	
	@Override
	public File getGameFile(String resource) throws Exception {
		return getFile(gameBasePath,resource);
	}

	@Override
	public File getGraphicsFile(String resource) throws Exception {
		return getFile(graphicsBasePath,resource);
	}

	@Override
	public File getLawsFile(String resource) throws Exception {
		return getFile(lawsBasePath,resource);
	}

	@Override
	public File getLogicFile(String resource) throws Exception {
		return getFile(logicBasePath,resource);
	}

	@Override
	public File getResourcesFile(String resource) throws Exception {
		return getFile(resourcesBasePath,resource);
	}

	@Override
	public File getSideEffectsFile(String resource) throws Exception {
		return getFile(sideeffectsBasePath,resource);
	}

	@Override
	public File getFileFile(String filepath) throws Exception {
		if (filepath == null)
			return null;
		return new File(filepath);
	}

	
	/**
	 * Baselines from the previous check, starting at -1 so the first call reports a change.
	 */
	private long lawsDirTime = -1;
	private int lawsCount = -1;
	private long lawsChecksum = -1;
	
	@Override
	public boolean checkLawsChecksum() throws Exception {
		// change detection via directory time, file count and summed file times
		if (lawsBasePath.lastModified() != lawsDirTime)
		{
			lawsDirTime = lawsBasePath.lastModified();
			return true;
		}
		
		// Each call returns at the first difference it finds and updates only that baseline. After
		// a directory-time change, the count and sum are therefore compared on a later call.
		File[] laws = lawsBasePath.listFiles();
		if (laws.length != lawsCount){
			lawsCount = laws.length;
			return true;
		}
		
		// Sum of the files' modification times. Files at 1000 and 2000 sum to 3000, and editing
		// the second so it reads 2500 gives 3500, which reports a change.
		long checksum = 0;
		for(File law : laws){
			checksum += law.lastModified();
		}
		if (checksum != lawsChecksum){
			lawsChecksum = checksum;
			return true;
		}
		
		return false;
	}


	/**
	 * Same three-step scheme as the laws check, applied to the sideeffects directory.
	 */
	private long SideEffectsDirTime = -1;
	private int SideEffectsCount = -1;
	private long SideEffectsChecksum = -1;
	@Override
	public boolean checkSideEffectsChecksum() throws Exception {
		if (sideeffectsBasePath.lastModified() != SideEffectsDirTime)
		{
			SideEffectsDirTime = sideeffectsBasePath.lastModified();
			return true;
		}
		
		File[] SideEffects = sideeffectsBasePath.listFiles();
		if (SideEffects.length != SideEffectsCount){
			SideEffectsCount = SideEffects.length;
			return true;
		}
		
		long checksum = 0;
		for(File SideEffect : SideEffects){
			checksum += SideEffect.lastModified();
		}
		if (checksum != SideEffectsChecksum){
			SideEffectsChecksum = checksum;
			return true;
		}
		
		return false;
	}


	private long rulesFileTime = -1;
	@Override
	public boolean checkRulesChecksum() throws Exception {
		// One time baseline for the rules file. A missing file reads as 0, which differs from the
		// starting -1.
		File rfile = new File(gameBasePath,"rules");
		if (rfile.lastModified() != rulesFileTime)
		{
			rulesFileTime = rfile.lastModified();
			return true;
		}

		return false;
	}
}
