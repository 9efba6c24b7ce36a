{"emitters": [{"continuous": true}], "metadata": {"resources": []}}
