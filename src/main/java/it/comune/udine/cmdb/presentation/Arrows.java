package it.comune.udine.cmdb.presentation;

/**
 * Freccia di navigazione tra le pagine (primo, precedente, successivo, ultimo):
 * un bottone a icona il cui url e' usato direttamente come href.
 */
public class Arrows extends ActionButtons {
}
