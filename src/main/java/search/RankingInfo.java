/*
 * Detail view holding a single Ranked Nodes tab built from the ranking list in dr.
 */
package search;

import datalayer.DataRepo;

import alleBex.GraphRanker;
import alleBex.AlleBexPanel;

import java.util.ArrayList;

import javax.swing.JPanel;

public class RankingInfo extends AbstractInfo {

    DataRepo dr;
    JPanel rankInfoPanel;

    protected String getDisplayName() {
        return "Ranking";
    }

    protected String getDisplayType() {
        return "";
    }

    public RankingInfo(DataRepo dr) {
        this.dr = dr;

        // It stands for no single item, so id and type are -1 and the name is empty; isDifferent
        // therefore treats any search selection with a non-negative id as different.
        super.init(-1, "", -1);
        makePanels();
        addPanels();
    }

    public void makePanels() {

        try {
            rankInfoPanel = makeRankInfoPanel();
        } catch (Exception e) {
            rankInfoPanel = null;
        }
    }

    public JPanel makeRankInfoPanel() {
        ArrayList<GraphRanker.IdScorePair> rank = dr.getRanking();
        return new AlleBexPanel(rank, dr);
    }

    public void addPanels() {

        if (rankInfoPanel != null) {
            super.addTabComponent(rankInfoPanel, "Ranked Nodes");
        }
    }
}
