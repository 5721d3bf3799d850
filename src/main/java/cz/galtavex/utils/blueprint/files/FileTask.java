package cz.galtavex.utils.blueprint.files;

import java.io.File;

/**
 * File task to run
 */
public interface FileTask {
	
	/**
	 * Name used only in log lines around the task run.
	 */
	public String getTaskName();
	/**
	 * result
	 * @return file with result
	 */
	public File run() throws Exception;

}
