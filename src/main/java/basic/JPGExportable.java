package basic;

/**
 * Interface providing one method for exporting the current view to a jpeg.
 * */
public interface JPGExportable 
{
	/**Provides the method to export the current data set as a JPG to a selected output file*/
	public void exportAsJPG();
}
