package de.zendero.core.util.mapping;

import de.zendero.core.util.io.StreamUtils;
import de.zendero.core.util.log.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Ein Obfuscator Mapping lädt eine ProGuard-Mapping-Datei ein.
 * Die Klassenbezeichnungen werden aus dieser Datei gelesen; die ursprünglichen
 * Bezeichnungen werden auf die von ProGuard obfuscateten abgebildet und umgekehrt.
 *
 */
public class ObfuscatorMapping implements Mapping {

	/** The log of this class */
	private static final Logger log = Logger.getLogger(ObfuscatorMapping.class);
	
	private String fileName;

	private Hashtable hashTable;

	private Hashtable reversed;

	private boolean available;

	private Mapping reversedMapping;
	
	/**
	 * Erzeugt ein neues ObfuscatorMapping, basieredn auf einer ProGuard
	 * Datei, welche die Obfuscating-Regeln enthält.
	 * @param fileName Pfad der ProGuard-Mapping-Datei
	 */
	public ObfuscatorMapping(String fileName) {
		this.fileName = "";
		hashTable = new Hashtable();
		reversed = new Hashtable();
		available = false;
		
		// Reads the reversed table at call time, so it sees entries added after construction;
		// reversing it again returns this object.
		reversedMapping = new Mapping() {

			public String map(String toBeMapped) {
				return (String) reversed.get(toBeMapped);
			}
			
			public Mapping getReversedMapping() {
				return ObfuscatorMapping.this;
			}
		};
		this.fileName = fileName;
		fillObfuscatedTable();
	}

	/**
	 * Liefert die zurückzumappende Mapping-Regel.
	 */
	public Mapping getReversedMapping() {
		return reversedMapping;
	}

	/**
	 * Liefert wahr wenn das Obfuscating-File gefunden wurde.
	 * @return true wenn die ProGuard-Dateivorhanden ist
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * Mappt einen Text über die Obfuscated-Tabelle.
	 * @param realClassName der zu mappende Text
	 * @return der gemappte Text
	 */
	public String map(String realClassName) {
		// A name without an entry yields null, not the input.
		return (String) hashTable.get(realClassName);
	}

	/**
	 * Interne Methode.
	 * Liest aus dem ProGuard-Dateizeugs die Bytes aus.
	 */
	private byte[] getObfuscatingBytes() {
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(fileName);
			byte bytes[] = StreamUtils.readAll(fileIn);
			// Set only after a complete read; on an exception it stays false and an empty array is
			// returned. An empty file still sets it.
			available = true;
			return bytes;
		} catch (FileNotFoundException e) {
			log.error( "FileNotFoundException", e );
		} catch (IOException e) {
			log.error( "IOException", e );
		} finally {
			StreamUtils.closeConnection( fileIn );
		}
		return new byte[0];
	}

	/**
	 * Ließt die Zeilen des ProGuard-Files aus.
	 * @return ein String Array, welches jeden Zeile beinhaltet, die aus ProGuard kam
	 */
	private String[] getObfuscatingLines() {
		byte bytes[] = getObfuscatingBytes();
		// Also guards the bytes[fileByteNumber - 1] access below.
		if(bytes.length == 0)
			return new String[0];
		// Each byte 10 ends a line, and an unterminated tail adds one: three bytes with 10 in the
		// middle give 2 lines, two bytes ending in 10 give 1.
		int countLines = 0;
		int fileByteNumber = bytes.length;
		String fileLines[];
		int i;
		for(i = 0; i < fileByteNumber; i++)
			if(bytes[i] == 10)
				countLines++;
		// last line without trailing newline
		if(bytes[fileByteNumber - 1] != 10)
			countLines++;
		
		fileLines = new String[countLines];
		// Seeded with "" because appending a char to null would yield the text "null".
		fileLines[0] = "";
		int currentLine = 0;
		for(i = 0; i < fileByteNumber; i++)
			if(bytes[i] != 10) {
				// Each byte becomes one char on its own, so multibyte characters are not decoded.
				fileLines[currentLine] = fileLines[currentLine] + (char)bytes[i];
			} else {
				fileLines[currentLine] = fileLines[currentLine].trim();
				currentLine++;
				if(currentLine < countLines)
					fileLines[currentLine] = "";
			}
		// Trims an unterminated last line; skipped when the file ends with 10.
		if(currentLine < countLines)
			fileLines[currentLine] = fileLines[currentLine].trim();

		return fileLines;
	}

	/**
	 * Liest die Obfuscating-Bytem Filter aus, entfernt nicht benötigte Regeln und
	 * überführt die Regeln in die lokal referenzierte Hashtable.
	 */
	private void fillObfuscatedTable() {
		String fileLines[] = getObfuscatingLines();
		int fileLineNumber = fileLines.length;
		
		for(int i = 0; i < fileLineNumber; i++) {
			// getBytes() uses the platform default charset.
			byte currentLine[] = fileLines[i].getBytes();
			boolean readKey = true;
			boolean readValue = false;
			String key = "";
			String value = "";
			for(int j = 0; j < currentLine.length; j++) {
				// The key is every byte before the first 32; the value is every byte after the
				// first 62, excluding that byte.
				if(currentLine[j] == 32)
					readKey = false;
				if(readKey)
					key = key + (char)currentLine[j];
				if(readValue)
					value = value + (char)currentLine[j];
				if(currentLine[j] == 62)
					readValue = true;
			}

			// Only lines whose value ends with ":" become entries; a repeated key or value
			// overwrites the earlier entry in its table.
			if(!key.equals("") && value.endsWith(":")) {
				key = key.trim();
				value = value.trim();
				value = value.substring(0, value.length() - 1);
				hashTable.put(key, value);
				reversed.put(value, key);
			}
		}

	}
}
