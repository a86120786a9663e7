package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class LocaleMessages {
	// Static data
	private static Hashtable messages;
	private static String currentLocale;
	// Set when the last line ended with '\r', so the '\n' of a "\r\n" ending is skipped.
	private static boolean afterReturn;

	// Methods
	public static boolean setLocale(String locale) {
		InputStream mainResource = null;
		// The names start with "/", so they resolve from the resource root whatever class is used.
		Class cls = Runtime.getRuntime().getClass();

		currentLocale = locale;

		try {
			// Calcula nome do arquivo de mensagens incluindo locale
			if ((locale != null) && (locale.length() > 1)) {
				int index = "/secret/mensagens.properties".lastIndexOf('.');
				String name = "/secret/mensagens.properties".substring(0, index);
				String ext = "/secret/mensagens.properties".substring(index);

				// Converte os '-' para '_' (ex: en-US para en_US)
				locale = locale.replace('-', '_');

				// Lê o recurso contendo as mensagens...
				mainResource = cls.getResourceAsStream(name + "_" + locale + ext);

				// Se não achou o arquivo para o locale passado
				// tenta achar para o sub-genero (ex: de en-US para en)
				if (mainResource == null) {
					mainResource = cls.getResourceAsStream(name + "_"
							+ locale.substring(0, 2) + ext);
				}
			}

			// Carrega arquivo default se o anterior não existir, ou 
			// se não passou nehum locale
			if (mainResource == null) {
				mainResource = cls.getResourceAsStream("/secret/mensagens.properties");
			}

			// Se não tem mensagens, levanta excessão
			if (mainResource == null) {
				throw new Exception("No messages found");
			}

			// Cria mapa para as mensagens
			messages = new Hashtable();

			// Carrega as variaveis
			loadMessages(mainResource);

			return true;
		} catch (Exception e) {
			System.out.println("Erro ao inicializar suporte a localização, motivo: " + e.getMessage());
		} finally {
			try {
				if (mainResource != null) {
					mainResource.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static final String getMessage(String name) {
		Object[] arguments = null;
		String message;

		// Inicializa valores
		if (messages == null) {
			currentLocale = System.getProperty("microedition.locale");
			if (setLocale(currentLocale) == false) {
				return "???";
			}
		}

		// Pega mensagem...
		StringBuffer result = new StringBuffer();
		// A missing key gives "???" rather than null, so callers can always display the result.
		message = (String) messages.get(name);
		if (message == null) {
			return "???";
		}

		int braceCount = 0;
		int braceStart = -1;
		int position = 0;
		int length = message.length();

		// Processa FormatArguments
		for (int i = 0; i < length; i++) {
			int braceEnd = i;
			if (message.charAt(i) == '{') {
				braceCount++;
				if (braceCount == 1) {
					braceStart = i;
					result.append(message.substring(position, i));
					position = i;
				}
			}

			if (message.charAt(i) == '}') {
				if (braceCount == 1) {
					result.append(formatArgument(message.substring(braceStart + 1, 
							braceEnd), arguments));
					braceStart = -1;
					position = braceEnd + 1;
				}
				braceCount--;
			}
		}

		// An unclosed brace sends the rest of the message, after the brace, to formatArgument.
		if (braceCount > 0) {
			result.append(formatArgument(message.substring(braceStart + 1), arguments));
		} else {
			result.append(message.substring(position));
		}
		return result.toString();
	}

	// Carrega mensagens do resource
	private static synchronized void loadMessages(InputStream mainResource) 
								throws IOException {
		String line;
		InputStreamReader r;
		int position;

		r = new InputStreamReader(mainResource);
		while ((line = readLine(r)) != null) {
			if (line.length() == 0) {
				continue;
			}
		
			// Calcula posição inicial
			int length = line.length();
			for (position = 0; 
					position < length && 
					" \t\r\n\f".indexOf(line.charAt(position)) != -1; position++);
			
			// Se linha em branco ou contem apenas espaços
			if (position == length) {
				continue;
			}
		
			// Pega primeir caractere não-em-branco
			char firstChar = line.charAt(position);
		
			// Se comentario, ignora
			if ((firstChar == '#') || (firstChar == '!')) {
				continue;
			}

			// Continua processando...
			while (isLineContinued(line) == true) {
				String nextLine = readLine(r);
				if (nextLine == null) {
					nextLine = "";
				}

				// Drops the continuation backslash. If there is no next line, an empty one is
				// joined, so a trailing "\" at end of file is simply removed.
				String loppedLine = line.substring(0, length - 1);
				// Remove espaços no início da linha seguinte
				int startPos;
				for (startPos = 0; 
						startPos < nextLine.length() &&
						" \t\r\n\f".indexOf(nextLine.charAt(startPos)) != -1; startPos++);
				
				nextLine = nextLine.substring(startPos, nextLine.length());
				line = new String(loppedLine + nextLine);
				length = line.length();
			}

			// Processa no formato key=value
			int valueIndex;
			for (valueIndex = position;
					valueIndex < length; valueIndex++) {
				char c = line.charAt(valueIndex);
				// A backslash skips the next character, so escaped '=', ':' or spaces stay in the
				// key.
				if (c == '\\') {
					valueIndex++;
				} else if ("=: \t\r\n\f".indexOf(c) != -1) {
					break;
				}
			}

			int keyEnd = valueIndex;
			while (valueIndex < length && " \t\r\n\f".indexOf(
					line.charAt(valueIndex)) != -1) {
				valueIndex++;
			}

			// Only one '=' or ':' is consumed. Any further one becomes part of the value.
			if (valueIndex < length && "=:".indexOf(line.charAt(valueIndex)) != -1) {
				valueIndex++;
			}

			while (valueIndex < length && " \t\r\n\f".indexOf(
					line.charAt(valueIndex)) != -1) {
				valueIndex++;
			}

			String key = line.substring(position, keyEnd);
			// A line holding only a key maps to an empty value.
			String value = (keyEnd < length) ? line.substring(valueIndex, length) : "";
			key = unescape(key);
			value = unescape(value);
			messages.put(key, value);
		}
	}
	
	// Le uma linha
	private static String readLine(InputStreamReader stream) throws IOException {
		StringBuffer result = new StringBuffer("");
		int b;

		// Reads characters with the platform default encoding. "\r\n", "\r" and "\n" each end one
		// line.
		while ((b = stream.read()) != -1) {
			if (afterReturn && ((char) b) == '\n') {
				afterReturn = false;
				continue;
			}
			afterReturn = ((char) b) == '\r';
			if ((((char) b) == '\r') || (((char) b) == '\n')) {
				return result.toString();
			} else {
				result.append((char) b);
			}
		}

		// A last line with no line ending is still returned. null only signals that nothing is
		// left.
		if (result.length() > 0) {
			return result.toString();
		}
		return null;
	}

	// String é multi-linha (termina com "\")	
	private static boolean isLineContinued(String line) {
		int position = 0;
		int index = line.length() - 1;

		while ((index >= 0) && (line.charAt(index--) == '\\')) {
			position++;
		}

		return (position % 2) == 1;
	}

	// Converte sequências de escape em caracteres
	private static String unescape(String str) {
		int length = str.length();
		StringBuffer result = new StringBuffer(length);

		for (int index = 0; index < length;) {
			char oldChar = str.charAt(index++);
			if (oldChar == '\\') {
				oldChar = str.charAt(index++);

				// Decodificação de caracteres Unicode de 16bits...
				if (oldChar == 'u') {
					int value = 0;
					for (int i = 0; i < 4; i++) {
						oldChar = str.charAt(index++);
						switch (oldChar) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value = (value << 4) + oldChar - '0';
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value = (value << 4) + 10 + oldChar - 'a';
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value = (value << 4) + 10 + oldChar - 'A';
							break;
						default:
							return "???";
						}
					}

					result.append((char) value);
					continue;
				} else if (oldChar == 't') {
					oldChar = '\t';
				} else if (oldChar == 'r') {
					oldChar = '\r';
				} else if (oldChar == 'n') {
					oldChar = '\n';
				} else if (oldChar == 'f') {
					oldChar = '\f';
				}

				// Unknown escapes keep the escaped character, so "\=" gives "=" and "\\" gives
				// "\".
				result.append(oldChar);
			} else {
				result.append(oldChar);
			}
		}
		return result.toString();
	}
	
	// Dummy method que retorna parametro para equivalente no java.text.MessageFormat
	// Funcionalidade suficiente caso não haja parametros na mensagem...
	private static String formatArgument(String value, Object[] arguments) {
		try {
			// The placeholder text must be a decimal index into arguments. Anything else, or a
			// null argument, gives "???".
			int index = Integer.parseInt(value);
			if ((arguments != null) && (index >= 0) &&
					(index < arguments.length) &&
					(arguments[index] != null)) {
				return arguments[index].toString();
			} else {
				return "???";
			}
		} catch (NumberFormatException e) {
			return "???";
		}
	}
}
