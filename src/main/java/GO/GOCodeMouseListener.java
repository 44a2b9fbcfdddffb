package GO;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * A double-click on the GO column opens that term in a browser.
 */
public class GOCodeMouseListener extends MouseAdapter {

	JTable t;
	/**
	 * which column contains all the go information?
	 */
	int goCol;
	public GOCodeMouseListener(JTable t, int goCol) {
		super();
		this.t = t;
		this.goCol = goCol;
	}
	
	public void mouseClicked(MouseEvent e) {
		//see how many times we clicked
		boolean doubleClick = e.getClickCount()==2;
		
		if (doubleClick) {
			int x = e.getX();
			int y = e.getY();
			Point p = new Point(x,y);
			int row = t.rowAtPoint(p);
			int col = t.columnAtPoint(p);
			// rowAtPoint and columnAtPoint return view indices, and JTable.getValueAt takes view
			// indices too, so this stays correct after sorting; goCol is a model column, so the
			// view column is converted before the two are compared.
			if (t.convertColumnIndexToModel(col) == goCol) {
				String name = t.getValueAt(row, col).toString();
				
				GoBrowserLauncher.find(name);
			}
		}
	}
}
