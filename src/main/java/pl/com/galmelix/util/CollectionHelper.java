package pl.com.galmelix.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Udost&#281;pnia metody ogo&#347;lone na cz&#281;&#347;&#263; struktur danych.
 */
public class CollectionHelper {
	
	private CollectionHelper() {
	}
	
	/**
	 * <p>Sortowanie danych w kolekcji.</p>
	 * <p>Algorytm wymaga specyfikacji obiektu por&oacute;wnuj&#261;cego elementy przechowywane w
	 * kolekcji.</p>
	 * <p>Po zako&#324;czeniu metody kolejno&#347;&#263; elementy w kolekcji zostanie zmieniona.</p>
	 * <p>Metoda umo&#380;liwiam specyfikacj&#281; obiektu por&oacute;wnuj&#261;cego elemnety przechowywane w kolekcji.</p>
	 * <p>Wymagana jest implementacja <i>Comparator</i>.</p>
	 * @param list Kolekcja do posortowania.
	 * @param comparator Obiekt por&oacute;wnywania.
	 * @throws NullPointerException Gdy kt&oacute;ry&#347;  z obiekt&oacute;w s&#261; nullami.
	 */
	public static void sort(List list, Comparator comparator) {
		
		ParameterValidator.assertNotNull("list", list);
		ParameterValidator.assertNotNull("comparator", comparator);
		
		if (list.size() > 1) {
			sort(list, 0, list.size() - 1, comparator);
		}
		
	}
	
	/**
	 * Rekursywnie wywo&#322;ywana metoda do implementacji algorytmu sortowanie
	 * tablic (szybkie sortowanie).
	 */
	private static void sort(List list, int indexMin, int indexMax, Comparator comparator) {
		int i = indexMin;
		int j = indexMax;
		
		Object x = list.get((indexMin + indexMax)/2);
		do {
			
			while (comparator.compare(list.get(i), x) < 0) {
				i++;
			}
				
			while (comparator.compare(x, list.get(j)) < 0) {
				j--;
			}
			if (i <= j) {
				if (comparator.compare(list.get(i), list.get(j)) > 0) {
					Object w = list.get(i);
					list.set(i, list.get(j));
					list.set(j, w);								
				}
				i++;
				j--;	
			}			
		} while (i <= j);
		
		if (indexMin < j) {
			sort(list, indexMin, j, comparator);
		}
		if (i < indexMax) {
			sort(list, i, indexMax, comparator);
		}
		
	}
	
	/**
	 * Odwraca porz&#261;dek element&oacute;w kolekcji.
	 * @param list Kolekcja do zmiany kolejszno&#347;ci.
	 */
	public static void invertTheOrder(List list) {
		
		ParameterValidator.assertNotNull("list", list);
		
		ArrayList temp = new ArrayList(list);		
		list.clear();
		while (!temp.isEmpty()) {
			list.add(temp.remove(temp.size() - 1));
		}
	}
	
}
