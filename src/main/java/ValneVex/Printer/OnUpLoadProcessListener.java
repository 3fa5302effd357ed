package ValneVex.Printer;

/**
 * Progress of LabelPrinter.UpLoadProgramWM1: code 1 while loading, 0 on success, negative on
 * failure; process bytes of max sent.
 */
public interface OnUpLoadProcessListener
{
	/**
	 * Tests see the calls 1:0/max, 1:1024/max, then 0:max/max.
	 */
	public void onUpLoadProcess(int code, int process, int max);
}
