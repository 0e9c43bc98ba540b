package pl.com.galmelix.crypto.library.adapters;

import java.net.URI;
import java.util.List;

import pl.com.galmelix.crypto.library.interfaces.IAdapterActionListener;
import pl.com.galmelix.crypto.library.properties.EncryptingProperties;
import pl.com.galmelix.crypto.library.wrappers.EncryptingResultWrapper;
import pl.com.galmelix.crypto.library.wrappers.IssuerAndSerialNumberWrapper;
import pl.com.galmelix.crypto.provider.PasswordContainer;
import pl.com.galmelix.crypto.provider.PublicProvider;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.transport.OutputData;
import pl.com.galmelix.x509.signing.X509Encryptor;

/**
 * Адаптер для шифрования/дешифрации данных
 * 
 */
public class EncryptingAdapter extends BaseAdapter {

	private EncryptionDelegate delegate = null;

	/**
	 * Конструктор
	 * 
	 * @param properties Параметры шифрации/дешифрации
	 * @param pc Контейнер паролей
	 */
	public EncryptingAdapter(EncryptingProperties properties,
		PasswordContainer pc) {
		this.delegate = new X509Encryptor(properties, pc);
	}

	/**
	 * Конструктор
	 *  
	 * @param pc Контейнер паролей
	 */
	public EncryptingAdapter(PasswordContainer pc) {
		this.delegate = new X509Encryptor(null, pc);
	}

	/**
	 * Установка параметров шифрации/дешифрации
	 * 
	 * @param properties Параметры шифрации/дешифрации
	 */
	public void setEncryptingProperties(EncryptingProperties properties) {
		this.delegate.properties = properties;
	}

	/**
	 * Добавление слушателя
	 * 
	 * @param listener Слушатель
	 */
	public void addActionListener(IAdapterActionListener listener) {
		this.delegate.setActionListener(listener);
		this.addListener(listener);
	}

	/**
	 * Шифрация
	 * 
	 * @param inputFile Входной файл
	 * @param outputFile Выходной файл
	 * 
	 * @return Результат шифрации
	 */
	public EncryptingResultWrapper encrypt(URI inputFile, URI outputFile) {
		this.delegate.properties.setInputFile(inputFile);
		this.delegate.properties.setOutputFile(outputFile);
		this.delegate.setResult(new EncryptingResultWrapper());
		return this.delegate.encrypt(inputFile, outputFile);
	}

	/**
	 * Дешифрация
	 * 
	 * @param inputFile Входной файл
	 * @param outputFile Выходной файл
	 * 
	 * @return Результат дешифрации
	 */
	public EncryptingResultWrapper decrypt(URI inputFile, URI outputFile) {
		this.delegate.properties.setInputFile(inputFile);
		this.delegate.properties.setOutputFile(outputFile);
		this.delegate.setResult(new EncryptingResultWrapper());
		return this.delegate.decrypt(inputFile, outputFile);
	}

	/**
	 * Шифрация
	 * 
	 * @param inputData Источник данных для шифрации
	 * @param outputData Источник данных для записи результата
	 * 
	 * @return Результат шифрации
	 */
	public EncryptingResultWrapper encrypt(InputData inputData,
		OutputData outputData) {
		this.delegate.setResult(new EncryptingResultWrapper());
		this.delegate.properties.setPublicProvider(new PublicProvider());
		return this.delegate.encrypt(inputData, outputData);
	}

	/**
	 * Дешифрация
	 * 
	 * @param inputData Источник данных для дешифрации
	 * @param outputData Источник данных для записи результата
	 * 
	 * @return Результат дешифрации
	 */
	public EncryptingResultWrapper decrypt(InputData inputData,
		OutputData outputData) {
		this.delegate.setResult(new EncryptingResultWrapper());
		this.delegate.properties.setPublicProvider(new PublicProvider());
		return this.delegate.decrypt(inputData, outputData);
	}

	/**
	 * Получение информации по получателям
	 * 
	 * @param inputFile Входящий файл
	 * 
	 * @return Информация по получателям
	 * 
	 * @throws Exception
	 */
	public List<IssuerAndSerialNumberWrapper> getRecipientInfos(URI inputFile) throws Exception {
		return this.delegate.getRecipientInfos(inputFile);
	}

	/**
	 * Получение информации по получателям
	 * 
	 * @param inputFile Входящий файл
	 * 
	 * @return Информация по получателям
	 * 
	 * @throws Exception
	 */
	public List<IssuerAndSerialNumberWrapper> getRecipientInfos(InputData inputFile) throws Exception {
		return this.delegate.getRecipientInfos(inputFile);
	}
}
