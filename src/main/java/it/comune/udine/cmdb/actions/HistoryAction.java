package it.comune.udine.cmdb.actions;

import org.apache.struts.actions.DispatchAction;

public class HistoryAction extends DispatchAction{
}
